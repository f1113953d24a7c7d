/*
 * Runs HTTP GET requests on a cached thread pool and hands back either the response body or the
 * IOException message to the thread that called doGet. A worker thread reads the whole body and
 * decodes it. It then posts a Message coded 1000 for success or 1001 for failure to a Handler made
 * in doGet, and that Handler calls the listener. clear shuts the pool down, so a later doGet with
 * a non-empty URL is rejected.
 */
package com.mall.dpt.mallof315.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http请求的工具类
 */
public class HttpUtil {
    private static final String LOG_TAG = HttpUtil.class.getSimpleName();

    /**
     * Threads are created on demand and idle ones are reused, so requests run in parallel and may
     * finish in any order.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();


    /**
     * Both callbacks run on the Handler's thread, never on the worker thread.
     */
    public interface OnDataChangeListenner {
        void success(StringBuilder result);

        void error(String error);
    }

    /**
     * get请求
     */
    public void doGet(final String urlStr, final OnDataChangeListenner onDataChangeListenner) {
        // 创建handler
        final Handler handler = new Handler() {
            // The Handler is built with no Looper argument, so it binds to the calling thread's
            // Looper; doGet must be called on a thread that has one, such as the main thread.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A null listener drops the result without notice, and codes other than 1000 and
                // 1001 are ignored.
                switch (msg.what) {
                    case 1000:
                        if (onDataChangeListenner != null) {
                            onDataChangeListenner.success((StringBuilder) msg.obj);
                        }
                        break;
                    case 1001:
                        if (onDataChangeListenner != null) {
                            onDataChangeListenner.error((String) msg.obj);
                        }
                        break;
                }
            }
        };

        // A null or empty URL does nothing: no task is queued and neither callback ever fires.
        if (!TextUtils.isEmpty(urlStr)) {
            // 异步操作 handler
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A malformed URL throws MalformedURLException, which is an IOException,
                        // so it reaches the error callback.
                        URL url = new URL(urlStr);
                        Log.d(LOG_TAG, "---->" + urlStr);
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.connect();
                        InputStream in = urlConnection.getInputStream();
                        // read may fill less than the buffer, so only len bytes are written; for
                        // example, a 10000-byte body might arrive as 4096, 4096 and 1808.
                        byte[] buffer = new byte[4096];
                        int len;
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        // read returns -1 at end of stream; the whole body is decoded once as
                        // UTF-8, so a character cut between two reads stays whole.
                        try {
                            while ((len = in.read(buffer)) != -1) {
                                body.write(buffer, 0, len);
                            }
                        } finally {
                            // The stream is closed even when a read fails, and that failure still
                            // reaches the catch below.
                            in.close();
                        }
                        StringBuilder sb = new StringBuilder(body.toString("UTF-8"));
                        Log.d(LOG_TAG, sb.toString());

                        // 利用handler请求数据后的数据
                        Message msg = Message.obtain();
                        msg.what = 1000;
                        msg.obj = sb;
                        // The Message is queued on the Handler's thread, so the listener runs
                        // there later.
                        handler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();

                        // 利用handler请求数据后的数据
                        Message msg = Message.obtain();
                        msg.what = 1001;
                        // getMessage can be null, so error may receive null.
                        msg.obj = e.getMessage();
                        handler.sendMessage(msg);
                    }
                }
            });
        }

    }

    /**
     * 停止所有请求
     */
    public void clear() {
        // Queued and running requests still finish and deliver their results; execute throws
        // RejectedExecutionException for any later request.
        executorService.shutdown();
    }
}
