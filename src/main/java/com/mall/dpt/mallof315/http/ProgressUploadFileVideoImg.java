/*
 * Uploads an existing file as the imgfile form field, under its own file name, while a horizontal
 * progress dialog shows kilobytes sent. The request body streams the file in 2048-byte chunks and
 * reports each one, and the listener forwards the kilobyte count to a Handler as message 1002.
 * OkHttp callbacks parse the reply into a code and an image URL and send an UploadResult as
 * message 1000. That message closes the dialog and gives the caller either success with the URL or
 * failure with null. The file is not deleted here.
 */
package com.mall.dpt.mallof315.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressUploadFileVideoImg {
    private static final String TAG = ProgressUploadFileVideoImg.class.getSimpleName();

    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public void run() {
    }

    /**
     * Call this on a thread with a Looper, for the Handler. If the file does not exist, nothing is
     * shown or sent and the listener is never called.
     */
    public void run(final Context context, File zipFile, final UploadListenner uploadListenner) {
        if (zipFile.exists()) {
            Log.d(TAG, zipFile.getAbsolutePath());
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("上传图片中");
            // Kilobytes by integer division: a 3,145,728-byte file gives 3072.
            progressDialog.setMax((int) (zipFile.length() / 1024));
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
            // The Handler binds to the calling thread's Looper, so the dialog and listener are
            // touched only there. Message 1000 delivers the final result, and message 1002 sets
            // the kilobyte progress from arg1.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1000:
                            UploadResult uploadResult = (UploadResult) msg.obj;
                            progressDialog.dismiss();
                            if (uploadListenner != null) {
                                uploadListenner.finish(uploadResult.state, uploadResult.responseString);
                            }
                            break;
                        case 1002:
                            progressDialog.setProgress(msg.arg1);
                            break;
                    }
                }
            };

            MultipartBuilder mb_build = new MultipartBuilder().type(MultipartBuilder.FORM);
            // The multipart file name is the file's own name, unlike the fixed name used by the
            // other uploaders.
            mb_build.addFormDataPart("imgfile", zipFile.getName(), createCustomRequestBody(MediaType.parse("application/octet-stream"), zipFile, new ProgressListener() {
                @Override
                public void onProgress(long contentLength, long bytesRemaining) {
                    progressDialog.setProgress((int) (contentLength - bytesRemaining));

                    Message msg = Message.obtain();
                    // Kilobytes written so far, matching the dialog max: 10240 bytes written gives
                    // arg1 10.
                    msg.arg1 = (int) ((contentLength - bytesRemaining) / 1024);
                    msg.what = 1002;
                    handler.sendMessage(msg);

                }
            }));

            RequestBody requestBody = mb_build.build();
            Request request = new Request.Builder()
                    .url("http://www.shop-api.example/shopapi/index.php/welcome/uploadVideoImg")
                    .post(requestBody)
                    .build();
            Log.d(TAG, Thread.currentThread() + "<---");
            // Callbacks run on an OkHttp thread, so results are sent to the Handler rather than
            // applied here.
            okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    UploadResult result = new UploadResult();
                    result.state = false;
                    result.responseString = null;
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.what = 1000;
                    handler.sendMessage(msg);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Reads the full body once, and string() also closes it.
                    String responseString = response.body().string();
                    Log.d(TAG, "response.body().string() = " + responseString + "\n" + Thread.currentThread());
                    // The HTTP status is not checked. Success requires a non-empty reply that
                    // parses with a code of exactly "1" and a non-null imgurl, and then the URL,
                    // not the raw reply, is passed on.
                    if (!TextUtils.isEmpty(responseString)) {
                        try {
                            Gson gson = new Gson();
                            ProgressUploadFileVideoImgBean progressUploadFileVideoImgBean = gson.fromJson(responseString, ProgressUploadFileVideoImgBean.class);
                            String imageBeanUrl = progressUploadFileVideoImgBean.getImgurl();
                            if (progressUploadFileVideoImgBean.getCode() != null && progressUploadFileVideoImgBean.getCode().equals("1") && imageBeanUrl != null) {
                                UploadResult result = new UploadResult();
                                result.state = true;
                                result.responseString = imageBeanUrl;
                                Message msg = Message.obtain();
                                msg.obj = result;
                                msg.what = 1000;
                                handler.sendMessage(msg);
                                // Skips the failure report below, so this path sends only one
                                // result.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Covers an empty reply, a parse exception, a null bean, any other code or a
                    // missing imgurl.
                    UploadResult result = new UploadResult();
                    result.state = false;
                    result.responseString = null;
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.what = 1000;
                    handler.sendMessage(msg);
                }
            });
        }

    }

    interface ProgressListener {
        void onProgress(long contentLength, long bytesRemaining);
    }

    /**
     * Wraps the file so that its length is the file size and every chunk written to OkHttp's sink
     * is reported to the listener.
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
                    // Each read puts up to 2048 bytes into buf, which sink.write drains, so a
                    // 5000-byte file reports remaining 2952, then 904, then 0.
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        listener.onProgress(contentLength(), remaining -= readCount);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // the call fails, so the listener hears of it, not of a cut body
                    throw e;
                } finally {
                    // Closed in finally whether streaming ends normally or through the rethrown
                    // exception.
                    if (source != null) source.close();
                }
            }
        };
    }

    /**
     * 上传接口返回的结果码和图片地址
     */
    class ProgressUploadFileVideoImgBean {
        /**
         * Gson fills code and imgurl from the reply's fields of the same names.
         */
        private String code;
        private String imgurl;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }

    /**
     * Payload of message 1000: the state and either the image URL or null.
     */
    class UploadResult {
        boolean state;
        String responseString;
    }

    public interface UploadListenner {
        void finish(boolean state, String responseString);
    }

}
