/*
 * Receives the order details model and, through a separate callback, the result model of
 * submitting the order.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.CreateOrderModel;
import com.mall.dpt.mallof315.model.SubmitOrderModel;

public interface CreateOrderView {
    void getOrderInfor(CreateOrderModel createOrderModel);

    void result(SubmitOrderModel submitOrderModel);
}
