/*
 * Models a carousel response as three nested levels: outer ret and msg, a DataBeanX with its own
 * code, and a list of DataBean entries holding images and app_product_id strings. There are only
 * getters, so the values come from deserialization such as the Gson parsing in
 * OkHttpClientManager, which matches JSON keys to field names.
 */
package com.mall.dpt.mallof315.bean.doante;

import java.util.List;

/**
 * 公益项目轮播图
 */
public class DonateBanner {
    private int ret;
    private String msg;
    private DataBeanX data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private int code;
        private List<DataBean> data;

        public int getCode() {
            return code;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String images;
            private String app_product_id;

            public String getImages() {
                return images;
            }

            public String getApp_product_id() {
                return app_product_id;
            }
        }
    }
}
