/*
 * Zips a list of files into the app's external cache folder, then posts the zip as a multipart
 * form field while a horizontal progress dialog shows kilobytes sent. The request body streams the
 * file in 2048-byte chunks and reports each chunk to a listener, which forwards the kilobyte count
 * to a Handler as message 1002. OkHttp's callbacks turn the reply into an UploadResult and send it
 * to the same Handler as message 1000. That message closes the dialog and passes the state, image
 * URLs and raw reply to the caller's listener.
 */
package com.mall.dpt.mallof315.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mall.dpt.mallof315.utils.ZipUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressUploadFile {
    private static final String TAG = ProgressUploadFile.class.getSimpleName();

    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public void run() {
    }

    /**
     * Call this on a thread with a Looper, because the Handler created here binds to the calling
     * thread. Upload results reach finish on that thread, but a zip failure calls finish directly
     * from this method.
     */
    public void run(final Context context, List<File> filesToUpload, final UploadListenner uploadListenner) {
        File cacheFileDir = context.getExternalCacheDir();
        Log.d(TAG, cacheFileDir + "<--");
        // The cast gives an int from 0 to Integer.MAX_VALUE - 1, and adding one happens before the
        // suffix is appended, so a cast value of 41 names the file 42.zip.
        File zipFile = new File(cacheFileDir, (int) (Math.random() * Integer.MAX_VALUE) + 1 + ".zip");
        try {
            zipFile.createNewFile();

            ZipUtils.zipFiles(filesToUpload, zipFile);
            Log.d(TAG, zipFile.getAbsolutePath() + " " + zipFile.length());
        } catch (IOException e) {
            e.printStackTrace();
            // A failure to create or zip the file ends the run before any dialog or request,
            // reporting null images and the exception message.
            if (uploadListenner != null) {
                uploadListenner.finish(false, null, e.getMessage());
            }
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("上传文件中");
        // The max is in kilobytes by integer division, so a 5,000,000-byte zip gives 4882 and a
        // zip under 1024 bytes gives 0.
        progressDialog.setMax((int) (zipFile.length() / 1024));
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
        // The Handler runs on the Looper of the thread that called run, so OkHttp's background
        // callbacks reach the dialog and listener only through messages. Message 1000 carries the
        // final UploadResult, and message 1002 carries kilobytes sent in arg1.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1000:
                        UploadResult uploadResult = (UploadResult) msg.obj;
                        progressDialog.dismiss();
                        if (uploadListenner != null) {
                            uploadListenner.finish(uploadResult.state, uploadResult.images, uploadResult.responseString);
                        }
                        break;
                    case 1002:
                        progressDialog.setProgress(msg.arg1);
                        break;
                }
            }
        };

        MultipartBuilder mb_build = new MultipartBuilder().type(MultipartBuilder.FORM);
        mb_build.addFormDataPart("imgfile", "imgfile", createCustomRequestBody(MediaType.parse("application/octet-stream"), zipFile, new ProgressListener() {
            @Override
            public void onProgress(long contentLength, long bytesRemaining) {
                progressDialog.setProgress((int) (contentLength - bytesRemaining));

                Message msg = Message.obtain();
                // Converted to kilobytes to match the dialog max: after three 2048-byte chunks,
                // 6144 bytes give arg1 6.
                msg.arg1 = (int) ((contentLength - bytesRemaining) / 1024);
                msg.what = 1002;
                handler.sendMessage(msg);

            }
        }));

        RequestBody requestBody = mb_build.build();
        Request request = new Request.Builder()
                .url("http://www.shop-api.example/shopapi/index.php/welcome/upload")
                .post(requestBody)
                .build();
        Log.d(TAG, Thread.currentThread() + "<---");
        // enqueue returns at once, and the callbacks run on an OkHttp thread, so results go back
        // through the Handler.
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                UploadResult result = new UploadResult();
                result.state = false;
                result.images = null;
                result.responseString = null;
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = 1000;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so the body can be read
                // only once.
                String responseString = response.body().string();
                Log.d(TAG, "response.body().string() = " + responseString);
                // Success needs an HTTP 2xx code and a non-empty body. Otherwise the else branch
                // reports false with null fields.
                if (response.isSuccessful() && !TextUtils.isEmpty(responseString)) {
                    UploadResult result = new UploadResult();
                    result.state = true;
                    try {
                        Gson gson = new Gson();
                        // If Gson cannot parse the reply, or the reply parses to null, the try
                        // throws and state turns false, but the raw reply is still passed on. A
                        // reply without imgurl keeps state true with null images.
                        ImageBean imageBean = gson.fromJson(responseString, ImageBean.class);
                        result.images = imageBean.getImgurl();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.state = false;
                    }
                    result.responseString = responseString;
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.what = 1000;
                    handler.sendMessage(msg);
                    Log.d(TAG, responseString + "\n" + Thread.currentThread() + "<---");
                } else {
                    UploadResult result = new UploadResult();
                    result.state = false;
                    result.images = null;
                    result.responseString = null;
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.what = 1000;
                    handler.sendMessage(msg);
                }
            }
        });


    }

    /**
     * Wraps a file as a request body whose length is the file's size, streaming it in chunks and
     * calling the listener after each write.
     */
    private RequestBody createCustomRequestBody(final MediaType contentType, final File file, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {

                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    Long remaining = contentLength();
                    // Each read moves up to 2048 bytes into buf, and sink.write drains them. For a
                    // 5000-byte file the listener sees remaining 2952, then 904, then 0, before
                    // read returns -1.
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        listener.onProgress(contentLength(), remaining -= readCount);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // the call fails, so the listener hears of it, not of a cut body
                    throw e;
                } finally {
                    if (source != null) source.close();
                }
            }
        };
    }

    /**
     * 上传接口返回的图片地址
     */
    class ImageBean {
        private List<String> imgurl;

        public List<String> getImgurl() {
            return imgurl;
        }

        public void setImgurl(List<String> imgurl) {
            this.imgurl = imgurl;
        }
    }

    class UploadResult {
        boolean state;
        List<String> images;
        String responseString;
    }

    /**
     * 上传文件的进度监听器
     */
    interface ProgressListener {
        void onProgress(long contentLength, long bytesRemaining);
    }

    public interface UploadListenner {
        void finish(boolean state, List<String> images, String responseString);
    }

}
