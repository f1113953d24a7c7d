package com.mall.dpt.mallof315.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.me.RegisterActivity;
import com.mall.dpt.mallof315.fragment.ShoppingCartFragmentB;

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
        // 报名支付后PayActivity带isOpenMainActivityAndMyEnrollActivity回到这里: 随"我的报名"入口在这里打开它

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flCart, new ShoppingCartFragmentB()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick " + v.getId());
        switch (v.getId()) {
            case R.id.btnRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
}
