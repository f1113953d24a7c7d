/*
 * Entry screen: it sets the title, hides the back area, wires four entry buttons to one click
 * handler, and puts a ShoppingCartFragmentB into flCart. The register and donate buttons open
 * their own activities. The video and enroll buttons open VideoWebViewActivity through
 * openWebView, passing a url and a title. When the activity is started with the
 * isOpenMainActivityAndMyEnrollActivity flag, it opens the enroll page right away.
 */
package com.mall.dpt.mallof315.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.donate.DonateActivity;
import com.mall.dpt.mallof315.activity.me.RegisterActivity;
import com.mall.dpt.mallof315.activity.video.VideoWebViewActivity;
import com.mall.dpt.mallof315.fragment.ShoppingCartFragmentB;
import com.mall.dpt.mallof315.url.CommonUrl;

/**
 * 启动页: 标题栏, 一行入口, 下面是购物车
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.title)).setText(R.string.app_name);
        findViewById(R.id.fl_Left).setVisibility(View.GONE);

        // 入口: 每个入口在这里设点击, 在onClick里打开它的页面
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.btnDonate).setOnClickListener(this);
        findViewById(R.id.btnMyVideo).setOnClickListener(this);
        findViewById(R.id.btnMyEnroll).setOnClickListener(this);

        // On a recreate the fragment manager restores the cart fragment itself, so the fragment is
        // added only on a fresh start; otherwise two carts would stack in flCart.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flCart, new ShoppingCartFragmentB()).commit();
        }

        // 报名费支付成功后从收银台回来: 直接打开我的报名
        if (getIntent().getBooleanExtra("isOpenMainActivityAndMyEnrollActivity", false)) {
            // Runs after the cart is added, so the enroll page opens on top of a fully built main
            // screen.
            openWebView(CommonUrl.MY_ENROLL, "我的报名");
        }
    }

    /**
     * Passes the page address and the title as the "url" and "titleName" extras of the web view
     * activity.
     */
    private void openWebView(String url, String titleName) {
        Intent intent = new Intent(this, VideoWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", titleName);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Logs the raw view id before dispatching; ids not listed in the switch do nothing.
        Log.d(TAG, "onClick " + v.getId());
        switch (v.getId()) {
            case R.id.btnRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btnDonate:
                startActivity(new Intent(this, DonateActivity.class));
                break;
            case R.id.btnMyVideo:
                openWebView(CommonUrl.MY_VIDEO, "我的视频");
                break;
            case R.id.btnMyEnroll:
                openWebView(CommonUrl.MY_ENROLL, "我的报名");
                break;
        }
    }
}
