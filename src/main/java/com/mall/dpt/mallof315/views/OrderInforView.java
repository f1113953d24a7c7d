/*
 * Receives one OrderInforModel through its single result callback.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.OrderInforModel;

public interface OrderInforView {
    void result(OrderInforModel orderInforModel);
}
