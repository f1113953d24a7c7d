/*
 * Shared base for screens: it stores the activity as mContext before calling the initView hook.
 * itLogin clears the login key both in preferences and in ConfigValue.DATA_KEY, then asks the user
 * to log in again.
 */
package com.mall.dpt.mallof315.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.dpt.mallof315.config.SPConfig;
import com.mall.dpt.mallof315.utils.SPUtils;
import com.mall.dpt.mallof315.utils.Utils;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Subclasses override initView to set their layout; it runs after mContext is set, so code
        // inside it can already use mContext.
        initView();
    }

    public void initView() {
    }

    /**
     * 服务器返回"-220": 登录已失效, 清掉保存的key
     */
    public void itLogin(Activity activity) {
        Log.d(TAG, "itLogin");
        // Both the stored copy and the in-memory copy are cleared; clearing only one would let the
        // old key return on the next start, or stay in use until then.
        SPUtils.put(activity, SPConfig.KEY, "");
        ConfigValue.DATA_KEY = "";
        Utils.showToast(activity, activity.getString(R.string.please_login));
    }
}
