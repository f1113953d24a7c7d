/*
 * Receives cart results: the goods list, and the result models of a quantity change and of a
 * removal.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.BaseModel;
import com.mall.dpt.mallof315.model.CartGoodsModel;

public interface CartGoodsView {
    // 查询购物车
    void getCartGoodsList(CartGoodsModel cartGoodsModel);
    // 修改购物车数量
    void alterCartGoodsNumber(BaseModel baseModel);
    // 删除购物车对应的商品
    void deleteCartGoods(BaseModel baseModel);
}
