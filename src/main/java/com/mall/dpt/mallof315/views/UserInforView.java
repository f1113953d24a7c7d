/*
 * Receives one UserInforModel through its single inforData callback.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.UserInforModel;

public interface UserInforView {
    void inforData(UserInforModel inforModel);
}
