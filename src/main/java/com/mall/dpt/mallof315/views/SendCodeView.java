/*
 * Receives one BaseModel through its single getCode callback.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.BaseModel;

public interface SendCodeView {
    void getCode(BaseModel baseModel);
}
