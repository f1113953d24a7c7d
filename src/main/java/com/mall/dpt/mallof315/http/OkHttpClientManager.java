/*
 * Sends form and plain requests through one shared OkHttpClient with 15 s connect and 30 s read
 * timeouts. getAsyn and both postAsyn overloads build a Request and pass it to deliver. deliver
 * may show a LoadingDialog and enqueues the call; on the OkHttp worker thread it reads the body,
 * rejects non-2xx statuses and parses by the callback's mType. Success and caught failures both go
 * through the main-thread handler, which dismisses the dialog before calling onResponse or
 * onError, so callbacks can touch views.
 */
package com.mall.dpt.mallof315.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mall.shopping.uilibrary.dialog.LoadingDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp的异步请求: 表单提交, 用Gson解析返回, 回调都在主线程
 */
public class OkHttpClientManager {
    private static final String TAG = OkHttpClientManager.class.getSimpleName();

    /**
     * Static and shared by all calls, so the timeouts set in the static block apply to every
     * request.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static void getAsyn(Context context, String url, BaseDelegate.ResultCallback callback) {
        Request request = new Request.Builder().url(url).build();
        deliver(context, request, callback, false);
    }

    public static void postAsyn(Context context, String url, Map<String, String> params, BaseDelegate.ResultCallback callback) {
        postAsyn(context, url, params, callback, false);
    }

    public static void postAsyn(Context context, String url, Map<String, String> params, BaseDelegate.ResultCallback callback, boolean showLoading) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string, so {name=null} posts name= with nothing
                // after it.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        deliver(context, request, callback, showLoading);
    }

    private static void deliver(Context context, final Request request, final BaseDelegate.ResultCallback callback, boolean showLoading) {
        Log.d(TAG, "---->" + request.urlString());
        LoadingDialog dialog = null;
        // A dialog is shown only for a live Activity; any other context, or a finishing activity,
        // runs the request without one.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new LoadingDialog(context);
            dialog.show();
        }
        // Final copy so the anonymous callback can capture it; null means there is nothing to
        // dismiss.
        final LoadingDialog loading = dialog;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFailed(req, e, callback, loading);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Read before the status check so error bodies are logged too; string()
                    // consumes the body, so it is read only once.
                    String body = response.body().string();
                    Log.d(TAG, "<----" + body);
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final Object result;
                    // A ResultCallback<String> receives the raw body, and Gson is skipped.
                    if (callback.mType == String.class) {
                        result = body;
                    } else {
                        result = gson.fromJson(body, callback.mType);
                        // Gson returns null for an empty body; turning that into a
                        // JsonParseException makes ExceptionHelper report a parse error.
                        if (result == null) {
                            throw new JsonParseException("empty body");
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss(loading);
                            callback.onResponse(result, request.tag());
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    // Also catches Gson's JsonSyntaxException, which is a RuntimeException.
                    // Exceptions thrown later inside onResponse on the main thread are not caught
                    // here.
                    sendFailed(request, e, callback, loading);
                }
            }
        });
    }

    /**
     * Both failure paths end here: the dialog is dismissed and onError is called on the main
     * thread.
     */
    private static void sendFailed(final Request request, final Exception e, final BaseDelegate.ResultCallback callback, final LoadingDialog loading) {
        Log.d(TAG, "error " + request.urlString() + " " + e);
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss(loading);
                callback.onError(request, request.tag(), e);
            }
        });
    }

    private static void dismiss(LoadingDialog loading) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
