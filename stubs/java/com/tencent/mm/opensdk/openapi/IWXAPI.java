/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.IWXAPI (not served by any
 * registry reached here).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * Takes a PayReq; the real one takes any BaseReq.
     */
    boolean sendReq(PayReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
