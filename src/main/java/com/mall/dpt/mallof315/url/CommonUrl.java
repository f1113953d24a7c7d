/*
 * Holds shared endpoint URLs: media upload, the user's own video list and dialect contest entries
 * on the shop API, plus the QQ OAuth endpoint that returns a user's unionid.
 */
package com.mall.dpt.mallof315.url;

public class CommonUrl {
    /**
     * 上传视频/照片
     */
    public static final String UPLOAD = "http://www.shop-api.example/shopapi/index.php/welcome/upload";
    /**
     * 我的视频列表
     */
    public static final String MY_VIDEO = "http://www.shop-api.example/shopapi/index.php/video_list/my";
    /**
     * 方言大赛我的报名视频
     */
    public static final String MY_ENROLL = "http://www.shop-api.example/shopapi/index.php/chunwan/my_register";

    /**
     * 从qq获取用户unionid
     */
    public static final String GET_QQ_UNIONID = "https://graph.qq.com/oauth2.0/me";
}
