/*
 * Receives one BaseModel through its single getData callback.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.BaseModel;

public interface ForgetView {
    void getData(BaseModel baseModel);
}
