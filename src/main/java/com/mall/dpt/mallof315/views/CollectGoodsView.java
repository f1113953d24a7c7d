/*
 * Receives the collected goods list, which uses the cart goods model type.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.CartGoodsModel;

public interface CollectGoodsView {
    // 显示收藏事业LIst
    void getCollectList(CartGoodsModel cartGoodsModel);
}
