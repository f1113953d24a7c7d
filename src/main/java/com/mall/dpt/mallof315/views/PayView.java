/*
 * Receives one PayModel through its single result callback.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.PayModel;

public interface PayView {
    void result(PayModel payModel);
}
