/*
 * Routes a clicked web link, and a goods_id query parameter is checked first. So even an http link
 * with goods_id=12 opens GoodsInfoActivity with id 12. Otherwise http and https return false so
 * the WebView loads them, and other schemes go to the system. When no app handles them the link is
 * only logged, yet true still stops the WebView from loading it.
 */
package com.mall.dpt.mallof315.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.mall.dpt.mallof315.activity.GoodsInfoActivity;

public class HomeFragment extends Fragment {
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * 网页里的链接: 带 goods_id 的打开商品详情, 其它协议(tel:, mailto:)交给系统, http(s) 由 WebView 加载
     */
    public static boolean shouldOverrideUrlLoading(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        // Opaque URIs such as tel: have no query, and getQueryParameter throws on them, hence the
        // isHierarchical check first.
        String goodsId = uri.isHierarchical() ? uri.getQueryParameter("goods_id") : null;
        if (!TextUtils.isEmpty(goodsId)) {
            Intent intent = new Intent(activity, GoodsInfoActivity.class);
            intent.putExtra("goods_id", goodsId);
            activity.startActivity(intent);
            return true;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no app for " + url);
        }
        return true;
    }
}
