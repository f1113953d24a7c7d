/*
 * Receives an address list model, and the result model returned after a delete.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.AddressModel;
import com.mall.dpt.mallof315.model.BaseModel;

public interface AddressView {
    void getAddressList(AddressModel addressModel);
   // 将数据封装在AddressModel中,在Activity中实现该方法
    void delete(BaseModel baseModel);
}
