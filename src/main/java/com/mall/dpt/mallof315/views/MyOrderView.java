/*
 * Receives an order list model, or a bare error call that carries no details.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.OrderModel;

public interface MyOrderView {
    void orderList(OrderModel orderModel);
    void error();
}
