/*
 * Holds the shop API endpoint used for logistics tracking queries.
 */
package com.mall.dpt.mallof315.url;

public class LogisticsUrl {
    /**
     * 物流查询
     */
    public static final String LIST = "http://www.shop-api.example/shopapi/index.php/order/kuaidi";
}
