/*
 * Reports whether the device's active network is connected, and logs each answer.
 */
package org.alralix.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态工具
 */
public class NetWorkTools {
    private static final String TAG = "NetWorkTools";

    /**
     * 当前活动网络是否已连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as not connected, giving
        // false instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        Log.d(TAG, "isConnected: " + connected);
        return connected;
    }
}
