package com.mall.dpt.mallof315.url;

/**
 * 公益特卖URL
 */
public class DonateUrl {

    /**
     * 公益项目banner
     */
    public static final String DONATE_BANNER = "http://www.shop-api.example/shopapi/index.php/poverty/GetListBanner";
    /**
     * 公益项目列表
     */
    public static final String DONATE_LIST = "http://www.shop-api.example/shopapi/index.php/poverty/GetList?";
    /**
     * 公益捐款记录
     */
    public static final String BROADCAST = "http://www.shop-api.example/shopapi/index.php/poverty/GetBroadcast?";

    /**
     * 公益证明文件和费用明细
     */
    public static final String DONATE_DETAILS_CASH_FLOW = "http://www.shop-api.example/shopapi/index.php/poverty/GetCashFlow?";
    /**
     * 公益项目详情
     */
    public static final String DONATE_DETAILS = "http://www.shop-api.example/shopapi/index.php/poverty/GetProjectDetails?";

    /**
     *  公益捐款留言
     */
    public static final String DONATE_MESSAGE = "https://www.shop-api.example/shopapi/index.php/poverty/DonateMoney?";

    /**
     *  公益捐款支付
     */
    public static final String DONATE_PAY = "https://www.shop-api.example/shopapi/index.php/poverty/DonatePay?";
}
