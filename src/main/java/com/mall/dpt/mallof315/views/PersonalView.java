/*
 * Receives personal info, plus a cart goods count that is either added as an int or set as text.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.PersonalModel;

public interface PersonalView {
    void onPersonalInfo(PersonalModel personalModel);
    void addCartGoodsNums(int cartGoodsNums);
    void setCartGoodsNums(String cartGoodsNums);
}
