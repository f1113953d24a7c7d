/*
 * Models a project list response: ret, then an inner DataBeanX with its own code and a list of
 * DataBean items carrying id, img, title, description and raise_money_person strings. Unlike the
 * other donation responses it declares no msg field, so when parsed with Gson, which ignores
 * unknown keys, any msg in the response is dropped.
 */
package com.mall.dpt.mallof315.bean.doante;

import java.util.List;

/**
 * 公益项目列表
 */
public class DonateList {
    private int ret;
    private DataBeanX data;

    public int getRet() {
        return ret;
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
            private String id;
            private String img;
            private String title;
            private String description;
            private String raise_money_person;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getRaise_money_person() {
                return raise_money_person;
            }
        }
    }
}
