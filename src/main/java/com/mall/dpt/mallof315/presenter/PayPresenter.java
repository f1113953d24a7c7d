/*
 * Sends a payment form with the login key from ConfigValue.DATA_KEY and the given type, choosing
 * between two endpoints by isJuvenileEnrollPay. The request shows a loading dialog, and both
 * callbacks run on the main thread. Errors become a toast through ExceptionHelper, and on success
 * the parsed PayModel goes to payView.result without its code being checked.
 */
package com.mall.dpt.mallof315.presenter;

import android.content.Context;

import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.dpt.mallof315.http.BaseDelegate;
import com.mall.dpt.mallof315.http.ExceptionHelper;
import com.mall.dpt.mallof315.http.OkHttpClientManager;
import com.mall.dpt.mallof315.model.PayModel;
import com.mall.dpt.mallof315.utils.Utils;
import com.mall.dpt.mallof315.views.PayView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class PayPresenter extends BasePresenter {
    private PayView payView;

    public PayPresenter(PayView payView) {
        this.payView = payView;
    }

    /**
     * 支付: 订单用order_sn, 少儿活动报名用paysn
     */
    public void setPay(final Context context, String type, String sn, boolean isJuvenileEnrollPay) {
        Map<String, String> params = new HashMap<>();
        // Read at call time, so a key set after login is used by the next payment.
        params.put("key", ConfigValue.DATA_KEY);
        params.put("type", type);
        String url;
        if (isJuvenileEnrollPay) {
            params.put("paysn", sn);
            url = "https://www.shop-api.example/shopapi/index.php/chunwan/pay";
        } else {
            params.put("order_sn", sn);
            url = "https://www.shop-api.example/shopapi/index.php/order/pay";
        }
        OkHttpClientManager.postAsyn(context, url, params, new BaseDelegate.ResultCallback<PayModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(PayModel response, Object tag) {
                payView.result(response);
            }
        }, true);
    }
}
