/*
 * A bridge object for a WebView page: its pay method opens PayActivity with the page's paysn and
 * needPay values and the isJuvenileEnrollPay flag set.
 */
package com.mall.dpt.mallof315.widget.webView;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.mall.dpt.mallof315.activity.me.PayActivity;

/**
 * 网页里的 android 对象: android.pay(paysn, needPay) 支付报名费
 */
public class JavaScriptinterfaceB {
    private static final String TAG = JavaScriptinterfaceB.class.getSimpleName();
    private Activity activity;

    public JavaScriptinterfaceB(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void pay(String paysn, String needPay) {
        Log.d(TAG, "pay " + paysn + " " + needPay);
        Intent intent = new Intent(activity, PayActivity.class);
        // A receiving screen must read these three extras by these exact keys. needPay is passed
        // on as the String the page sent, unparsed.
        intent.putExtra("isJuvenileEnrollPay", true);
        intent.putExtra("paysn", paysn);
        intent.putExtra("needPay", needPay);
        // Started with startActivity rather than for a result, so no answer comes back to this
        // activity.
        activity.startActivity(intent);
    }
}
