/*
 * Holds the shop API endpoints for uploading a video file and its image, adding a video record and
 * fetching the dialect category list. All four are plain http URLs under the same index.php base.
 */
package com.mall.dpt.mallof315.url;

public class VideoUrl {
    /**
     * 上传视频文件
     */
    public static final String UPLOAD_VIDEO = "http://www.shop-api.example/shopapi/index.php/welcome/uploadVideo";

    /**
     * 上传视频图片
     */
    public static final String UPLOAD_VIDEO_IMG = "http://www.shop-api.example/shopapi/index.php/welcome/uploadVideoImg";

    /**
     * 添加视频
     *
     */
    public static final String ADD_VIDEO = "http://www.shop-api.example/shopapi/index.php/video/addVideo";

    /**
     * 方言列表
     *
     */
    public static final String CATEGORY = "http://www.shop-api.example/shopapi/index.php/video/getCatList";
}
