/*
 * Shows the goods detail screen: initView sets up the title bar, attaches a DetatileFragment to
 * fl_content, then posts the goods id to the goods-info endpoint. When the reply has code "1" and
 * data, its description and params are handed to the fragment; any other reply, or a network
 * error, becomes a toast. The service label opens a GoodsDetailsPopupWindow at the bottom of
 * fl_content; the popup is built once and reused. getGoodsId and getFl_content expose the intent's
 * goods_id and the content layout.
 */
package com.mall.dpt.mallof315.activity;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.fragment.DetatileFragment;
import com.mall.dpt.mallof315.http.BaseDelegate;
import com.mall.dpt.mallof315.http.ExceptionHelper;
import com.mall.dpt.mallof315.http.OkHttpClientManager;
import com.mall.dpt.mallof315.model.GoodsInfoModel2;
import com.mall.dpt.mallof315.utils.Utils;
import com.mall.dpt.mallof315.widget.CustomCoordinatorLayout;
import com.mall.dpt.mallof315.widget.GoodsDetailsPopupWindow;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情: 介绍、规格参数、评价 (DetatileFragment), 底部的服务说明
 */
public class GoodsInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GoodsInfoActivity.class.getSimpleName();
    private static final String GOODS_INFO = "http://www.shop-api.example/shopapi/index.php/goods/getGoodsInfo";

    private CustomCoordinatorLayout fl_content;
    private DetatileFragment detatileFragment;
    private GoodsDetailsPopupWindow popupWindow;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_goods_info);
        ((TextView) findViewById(R.id.title)).setText("商品详情");
        findViewById(R.id.back).setBackgroundResource(R.mipmap.ic_back);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        findViewById(R.id.tvService).setOnClickListener(this);
        fl_content = (CustomCoordinatorLayout) findViewById(R.id.fl_content);

        // After a recreate the fragment manager already holds the fragment in fl_content, so it is
        // looked up first; adding a new one every time would stack a second copy.
        detatileFragment = (DetatileFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (detatileFragment == null) {
            detatileFragment = DetatileFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, detatileFragment).commit();
        }
        // Runs only after detatileFragment is set, because onResponse writes its data into that
        // fragment.
        getGoodsInfo();
    }

    public String getGoodsId() {
        // Null when the launching intent has no goods_id extra.
        return getIntent().getStringExtra("goods_id");
    }

    public CustomCoordinatorLayout getFl_content() {
        return fl_content;
    }

    private void getGoodsInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", getGoodsId());
        OkHttpClientManager.postAsyn(this, GOODS_INFO, params, new BaseDelegate.ResultCallback<GoodsInfoModel2>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(mContext, ExceptionHelper.getMessage(e, mContext));
            }

            @Override
            public void onResponse(GoodsInfoModel2 response, Object tag) {
                Log.d(TAG, "getGoodsInfo code " + response.getCode());
                // Success needs both code "1" and non-null data; a "1" with no data falls to the
                // toast branch and shows the server's msg.
                if ("1".equals(response.getCode()) && response.getData() != null) {
                    detatileFragment.setDataToFragment(response.getData().getGoods_desc(), response.getData().getParams());
                } else {
                    Utils.showToast(mContext, response.getMsg());
                }
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.tvService:
                // The popup is created on the first tap and kept for later taps.
                if (popupWindow == null) {
                    popupWindow = new GoodsDetailsPopupWindow(this);
                }
                popupWindow.showAtLocation(fl_content, Gravity.BOTTOM, 0, 0);
                break;
        }
    }
}
