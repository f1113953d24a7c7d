/*
 * Receives one BaseModel through its single result callback.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.BaseModel;

public interface ChangeUserInfoView {
    void result(BaseModel baseModel);
}
