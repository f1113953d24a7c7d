/*
 * Receives WeChat's payment answer. onCreate hands the launching intent to the SDK, which calls
 * onResp. onResp turns the error code into a PayActivity.PayState, passes it to the static
 * listener if one is set, and closes the screen. The listener is static shared state, so the
 * payment screen has to register it before paying to hear the outcome.
 */
package com.mall.dpt.mallof315.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.mall.dpt.mallof315.activity.me.PayActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: WeChat starts this screen with its answer, which is handed to the cashier's
 * PayActivity.onMMPayStateChangeListenner.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
        // handleIntent dispatches to onReq or onResp on this object.
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "errCode=" + resp.errCode);
        // Code 0 maps to SUCCESS, -2 to CANCEL, and any other value to ERROE.
        PayActivity.PayState payState = resp.errCode == 0 ? PayActivity.PayState.SUCCESS
                : resp.errCode == -2 ? PayActivity.PayState.CANCEL : PayActivity.PayState.ERROE;
        if (PayActivity.onMMPayStateChangeListenner != null) {
            PayActivity.onMMPayStateChangeListenner.change(payState);
        }
        // The screen closes right after relaying, whether or not a listener heard the result.
        finish();
    }
}
