/*
 * Base activity that runs InjectCore.injectUI at creation and records the creation time for timed
 * log lines. It routes GET requests through one HttpUtil owned by the activity, which is cleared
 * in onDestroy.
 */
package com.mall.dpt.mallof315.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.mall.dpt.mallof315.utils.HttpUtil;
import com.mall.dpt.mallof315.utils.Utils;

import org.alralix.inject.InjectCore;

public class BaseAppCompatActivity extends FragmentActivity {
    private static final String TAG = BaseAppCompatActivity.class.getSimpleName();
    /**
     * One HttpUtil per activity; doGet and the clear() call in onDestroy both use this same
     * instance.
     */
    private HttpUtil httpUtil = new HttpUtil();
    private long createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        InjectCore.injectUI(this);
    }

    public void doGet(String url, HttpUtil.OnDataChangeListenner listenner) {
        httpUtil.doGet(url, listenner);
    }

    public void toast(String msg) {
        Utils.showToast(this, msg);
    }

    public void toastNoMore() {
        toast("没有更多了");
    }

    public void print(String msg) {
        // Tagged with this base class but prefixed with the subclass name, so lines from different
        // screens can be told apart.
        Log.d(TAG, getClass().getSimpleName() + ": " + msg);
    }

    /**
     * 打印并带上从onCreate起的毫秒数
     */
    public void printAndTime(String msg) {
        // Example: a call 350 ms after onCreate logs "msg (350ms)" under the subclass name.
        print(msg + " (" + (System.currentTimeMillis() - createTime) + "ms)");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        httpUtil.clear();
    }
}
