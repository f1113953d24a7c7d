/*
 * Keeps one process-wide map from productID to a quantity string, guarded by the class lock
 * through static synchronized methods. LinkedHashMap keeps insertion order. addGoodToCart replaces
 * any earlier quantity for the same id.
 */
package com.mall.dpt.mallof315.listenner.shoppingCart;

import android.widget.ImageView;

import com.mall.dpt.mallof315.bean.shoppingCart.ShoppingCartBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 共用的购物车: 商品productID -> 数量
 */
public class ShoppingCartBiz {
    private static final Map<String, String> cart = new LinkedHashMap<>();

    public static synchronized void delAllGoods() {
        cart.clear();
    }

    public static synchronized void addGoodToCart(String productID, String num) {
        cart.put(productID, num);
    }

    /**
     * 购物车和列表对齐: 列表里的商品用购物车里的数量(没有则用商品自己的, 至少1), 不在列表里的商品移出购物车
     */
    public static synchronized void updateShopList(List<ShoppingCartBean> list) {
        // Example: cart {A=3, C=2} and list goods A(number 1) and B(number null) give A=3 and B=1,
        // and the cart becomes {A=3, B=1} with C dropped. A productID repeated across merchants
        // keeps one entry, the last one put.
        Map<String, String> updated = new LinkedHashMap<>();
        for (ShoppingCartBean bean : list) {
            for (ShoppingCartBean.Goods goods : bean.getGoods()) {
                String num = cart.get(goods.getProductID());
                if (num == null) {
                    num = goods.getNumber() == null ? "1" : goods.getNumber();
                }
                goods.setNumber(num);
                updated.put(goods.getProductID(), num);
            }
        }
        cart.clear();
        cart.putAll(updated);
    }

    /**
     * 购物车里商品的种数
     */
    public static synchronized int getGoodsCount() {
        return cart.size();
    }

    /**
     * Not synchronized and touches only the view, so call it on the UI thread.
     */
    public static void checkItem(boolean isSelected, ImageView imageView) {
        imageView.setImageResource(isSelected ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }
}
