/*
 * Order screen frame: it sets the layout, the title and the back icon, and finishes when the back
 * area is tapped.
 */
package com.mall.dpt.mallof315.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.BaseActivity;

/**
 * 我的订单 (订单列表不在这份代码里)
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MyOrderActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ((TextView) findViewById(R.id.title)).setText("我的订单");
        ((ImageView) findViewById(R.id.back)).setBackgroundResource(R.mipmap.ic_back);
        findViewById(R.id.fl_Left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // fl_Left is the only view given this listener, so any other id is ignored.
        if (v.getId() == R.id.fl_Left) {
            finish();
        }
    }
}
