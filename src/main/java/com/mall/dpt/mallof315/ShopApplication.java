/*
 * Restores the saved login key into ConfigValue.DATA_KEY when the app process starts, so that
 * later requests can send it without reading preferences again. It also looks up the current
 * process name by matching this process's pid against the running-process list.
 */
package com.mall.dpt.mallof315;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.dpt.mallof315.config.SPConfig;
import com.mall.dpt.mallof315.utils.SPUtils;

import java.util.List;

public class ShopApplication extends Application {
    private static final String TAG = ShopApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // 恢复上次保存的登录key
        ConfigValue.DATA_KEY = (String) SPUtils.get(this, SPConfig.KEY, "");
        Log.d(TAG, "onCreate key=" + ConfigValue.DATA_KEY);
    }

    /**
     * 当前进程的名字
     */
    public static String getCurProcessName(Context context) {
        // Returns null when the system gives no process list or when no entry has this pid.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
