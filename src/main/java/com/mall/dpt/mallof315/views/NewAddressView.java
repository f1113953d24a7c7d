/*
 * Receives an AddressInforModel through getAddressInfor and a BaseModel result through getData.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.AddressInforModel;
import com.mall.dpt.mallof315.model.BaseModel;

public interface NewAddressView {
    void getAddressInfor(AddressInforModel addressModel);
    // 将数据封装在AddressInforModel中,在Activity中实现该方法
    void getData(BaseModel baseModel);
    // 将数据封装在BaseModel中,在Activity中实现该方法
}
