/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (not served by any
 * registry reached here). There is no WeChat app here: a request goes nowhere (sendReq answers false,
 * nothing is paid); the last request is kept so a test can read it.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static PayReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                synchronized (WXAPIFactory.class) {
                    lastReq = req;
                }
                return false;
            }
        };
    }

    /** The last request any IWXAPI was asked to send. */
    public static synchronized PayReq getLastReq() {
        return lastReq;
    }
}
