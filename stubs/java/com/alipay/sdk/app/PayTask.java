/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry reached here).
 * There is no Alipay app here: every payment answers cancelled (6001) unless a test's own call to
 * setNextResultStatus chose the answer for the next payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String nextResultStatus;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Tests only: the status the next pay() answers with (one payment). */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /** The order string the last pay() was given. */
    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * Returns at once; the real pay blocks until the payment ends.
     */
    public String pay(String orderInfo) {
        String status;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            status = nextResultStatus == null ? "6001" : nextResultStatus;
            nextResultStatus = null;
        }
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        String memo = "6001".equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};result={" + result + "};memo={" + memo + "}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
