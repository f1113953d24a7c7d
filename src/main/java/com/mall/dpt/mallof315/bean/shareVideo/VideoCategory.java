/*
 * Unlike the donation beans, code is a String here, and data is the category list itself with no
 * inner wrapper. Each DataBean holds an id and a name as strings.
 */
package com.mall.dpt.mallof315.bean.shareVideo;

import java.util.List;

/**
 * 视频分类列表
 */
public class VideoCategory {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
