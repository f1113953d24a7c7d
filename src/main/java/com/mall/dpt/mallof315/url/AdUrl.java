/*
 * Holds the shop API endpoint URL used to fetch advertisements.
 */
package com.mall.dpt.mallof315.url;

public class AdUrl {

    /**
     * 获取广告
     */
    public static final String AD_URL = "http://www.shop-api.example/shopapi/index.php/ad/getAD";
}
