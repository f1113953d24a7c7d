/*
 * Only holds the CartGoodsView given to its constructor; the signing helper comes from
 * BasePresenter.
 */
package com.mall.dpt.mallof315.presenter;

import com.mall.dpt.mallof315.views.CartGoodsView;

public class CartGoodsPresenter extends BasePresenter {
    private CartGoodsView cartGoodsView;

    public CartGoodsPresenter(CartGoodsView cartGoodsView) {
        this.cartGoodsView = cartGoodsView;
    }
}
