/*
 * Zips the chosen files into the external cache folder while a modal waiting dialog is shown. Once
 * ZipUtils reports success, the zip is uploaded as the video_file form field with a horizontal
 * progress dialog. Progress is throttled: the listener reports only after more than 300 KB beyond
 * the last report, and the Handler updates the dialog in kilobytes. OkHttp callbacks build an
 * UploadResult and send it to the Handler, which closes the dialog, deletes the zip and gives the
 * caller either success with the video URL or failure with null. A failed zip deletes the file and
 * reports failure with a fixed message.
 */
package com.mall.dpt.mallof315.http;

import android.app.AlertDialog;
import android.app.Dialog;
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

public class ProgressUploadFileVideo {
    private static final String TAG = ProgressUploadFileVideo.class.getSimpleName();

    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public void run() {
    }

    /**
     * The Handler is created inside the zip listener, so that listener must run on a thread with a
     * Looper, and upload results then arrive on that thread.
     */
    public void run(final Context context, List<File> filesToUpload, final UploadListenner uploadListenner) {
        File cacheFileDir = context.getExternalCacheDir();
        Log.d(TAG, cacheFileDir + "<--");
        // The random value is halved before the cast, so names run from 1 to about 1073741824. A
        // draw of 0.5 casts to 536870911, and adding one gives 536870912.zip.
        File zipFile = new File(cacheFileDir, (int) ((Math.random() * Integer.MAX_VALUE) / 2.0d) + 1 + ".zip");
        try {
            zipFile.createNewFile();
            AlertDialog.Builder zipDialogbuilder = new AlertDialog.Builder(context);
            zipDialogbuilder.setTitle("压缩中");
            zipDialogbuilder.setMessage("请稍等...");
            zipDialogbuilder.setCancelable(false);
            // Neither the back key nor an outside touch can close this dialog, so the user waits
            // until the zip listener dismisses it.
            final Dialog zipDialog = zipDialogbuilder.create();
            zipDialog.setCanceledOnTouchOutside(false);
            zipDialog.show();
            // The upload starts only from this listener, after the zip outcome is known, and the
            // zip file is deleted on every outcome that reaches the listener.
            ZipUtils.zipFilesSync(filesToUpload, zipFile, new ZipUtils.OnZipStateChangeListenner() {
                @Override
                public void finish(boolean success) {
                    zipDialog.dismiss();
                    if (success) {
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setCancelable(false);
                        progressDialog.setTitle("上传视频中");
                        // The max is in kilobytes from the finished zip's size, so a
                        // 10,485,760-byte zip gives 10240.
                        progressDialog.setMax((int) (zipFile.length() / 1024));
                        progressDialog.show();
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case 1000:
                                        UploadResult uploadResult = (UploadResult) msg.obj;
                                        progressDialog.dismiss();
                                        // The zip is removed before the caller hears the result,
                                        // on upload success and failure alike.
                                        zipFile.delete();
                                        if (uploadListenner != null) {
                                            // responseString holds the video URL on success and
                                            // null on failure.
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
                        mb_build.addFormDataPart("video_file", "video_file", createCustomRequestBody(MediaType.parse("application/octet-stream"), zipFile, new ProgressListener() {
                            @Override
                            public void onProgress(long contentLength, long bytesRemaining) {
                                // This is the number of bytes written so far. It is compared with
                                // lastProgress so the dialog and Handler update only after more
                                // than 307200 bytes since the last update.
                                int progress = (int) (contentLength - bytesRemaining);
                                // With 2048-byte chunks and lastProgress at 0, 150 chunks give
                                // exactly 307200, which is not greater. The first update comes at
                                // chunk 151, at 309248 bytes, and that value becomes lastProgress.
                                if (progress > lastProgress + PROGRESS_REFRESH_CONST) {
                                    progressDialog.setProgress(progress);

                                    Message msg = Message.obtain();
                                    msg.arg1 = progress / 1024;
                                    msg.what = 1002;
                                    handler.sendMessage(msg);
                                    lastProgress = progress;
                                }
                            }
                        }));

                        RequestBody requestBody = mb_build.build();
                        Request request = new Request.Builder()
                                .url("http://www.shop-api.example/shopapi/index.php/welcome/uploadVideo")
                                .post(requestBody)
                                .build();
                        Log.d(TAG, Thread.currentThread() + "<---");
                        // Callbacks run on an OkHttp thread, so each outcome is posted to the
                        // Handler as message 1000.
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
                                String responseString = response.body().string();
                                Log.d(TAG, "response.body().string() = " + responseString + "\n" + Thread.currentThread());
                                // The HTTP status is not consulted here. Any non-empty reply is
                                // parsed, and success needs a code of exactly "1" plus a non-null
                                // video_url.
                                if (!TextUtils.isEmpty(responseString)) {
                                    try {
                                        Gson gson = new Gson();
                                        ProgressUploadFileVideoBean progressUploadFileVideoBean = gson.fromJson(responseString, ProgressUploadFileVideoBean.class);
                                        String videoUrl = progressUploadFileVideoBean.getVideo_url();
                                        if (progressUploadFileVideoBean.getCode() != null && progressUploadFileVideoBean.getCode().equals("1") && videoUrl != null) {
                                            UploadResult result = new UploadResult();
                                            result.state = true;
                                            result.responseString = videoUrl;
                                            Message msg = Message.obtain();
                                            msg.obj = result;
                                            msg.what = 1000;
                                            handler.sendMessage(msg);
                                            // The return skips the shared failure report below, so
                                            // the Handler gets only one result from this path.
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Reached for an empty reply, a parse exception, a null bean, a
                                // code other than "1" or a missing video_url.
                                UploadResult result = new UploadResult();
                                result.state = false;
                                result.responseString = null;
                                Message msg = Message.obtain();
                                msg.obj = result;
                                msg.what = 1000;
                                handler.sendMessage(msg);
                            }
                        });
                    } else {
                        // When the zip fails, no progress dialog or request is made, and the
                        // listener, if any, is called directly from the zip callback.
                        zipFile.delete();
                        if (uploadListenner != null) {
                            uploadListenner.finish(false, "压缩失败");
                        }
                    }
                }
            });
            Log.d(TAG, zipFile.getAbsolutePath() + " " + zipFile.length());
        } catch (IOException e) {
            e.printStackTrace();
            if (uploadListenner != null) {
                uploadListenner.finish(false, e.getMessage());
            }
        }

    }

    interface ProgressListener {
        void onProgress(long contentLength, long bytesRemaining);
    }

    /**
     * 300 KB in bytes, 307200, is the minimum growth in bytes written between two progress
     * updates.
     */
    private static final int PROGRESS_REFRESH_CONST = 1024 * 300;//刷新进度的字节数字
    /**
     * Holds the bytes written at the last progress update. It is an instance field, so all runs on
     * one instance share it.
     */
    private int lastProgress;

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
                    // Each read takes up to 2048 bytes. For a 5000-byte file the listener sees
                    // remaining 2952, then 904, then 0.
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
     * Gson target for the reply: a code of "1" marks success, and video_url holds the URL passed
     * on to the caller.
     */
    class ProgressUploadFileVideoBean {
        private String code;
        private String video_url;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }

    class UploadResult {
        boolean state;
        String responseString;
    }

    public interface UploadListenner {
        /**
         * A false state comes with null, the fixed zip failure text or an exception message, and a
         * true state comes with the video URL.
         */
        void finish(boolean state, String responseString);
    }

}
