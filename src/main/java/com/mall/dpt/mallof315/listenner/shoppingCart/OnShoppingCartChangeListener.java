/*
 * Both values arrive as strings, so listeners parse them before doing arithmetic.
 */
package com.mall.dpt.mallof315.listenner.shoppingCart;

/**
 * 购物车选择或数量变化后: 选中的数量和金额, 是否全选
 */
public interface OnShoppingCartChangeListener {
    void onDataChange(String selectCount, String selectMoney);

    void onSelectItem(boolean isSelectedAll);
}
