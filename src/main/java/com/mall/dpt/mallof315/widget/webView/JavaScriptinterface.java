/*
 * A bridge object for a WebView page: its publishVideo method, callable from the page's script,
 * opens PublishVideoActivity for a result.
 */
package com.mall.dpt.mallof315.widget.webView;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.mall.dpt.mallof315.activity.video.PublishVideoActivity;
import com.mall.dpt.mallof315.activity.video.VideoWebViewActivity;

/**
 * 网页里的 app 对象: app.publishVideo() 打开分享视频
 */
public class JavaScriptinterface {
    private static final String TAG = JavaScriptinterface.class.getSimpleName();
    private Activity activity;

    public JavaScriptinterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void publishVideo() {
        Log.d(TAG, "publishVideo");
        // The result returns to the held activity's onActivityResult under
        // VideoWebViewActivity.REQUEST_CODE_PUBLISH_VIDEO.
        activity.startActivityForResult(new Intent(activity, PublishVideoActivity.class), VideoWebViewActivity.REQUEST_CODE_PUBLISH_VIDEO);
    }
}
