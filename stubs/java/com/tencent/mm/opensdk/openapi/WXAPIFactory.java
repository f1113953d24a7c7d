/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (not served by any
 * registry reached here). There is no WeChat app here: sendReq answers as a user who backs out of
 * WeChat, by starting the app's own <package>.wxapi.WXPayEntryActivity with the answer cancelled (-2),
 * unless a test's own call to setNextErrCode chose the answer for the next request. Nothing is paid;
 * the last request is kept so a test can read it.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static PayReq lastReq;
    private static Integer nextErrCode;

    /**
     * appId is ignored here.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                int errCode;
                synchronized (WXAPIFactory.class) {
                    lastReq = req;
                    errCode = nextErrCode == null ? -2 : nextErrCode;
                    nextErrCode = null;
                }
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERR_CODE, errCode));
                // Always true, where the real sendReq gives false when WeChat is not installed.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** Tests only: the errCode WeChat answers the next request with (one request). */
    public static synchronized void setNextErrCode(int errCode) {
        nextErrCode = errCode;
    }

    /** The last request any IWXAPI was asked to send. */
    public static synchronized PayReq getLastReq() {
        return lastReq;
    }
}
