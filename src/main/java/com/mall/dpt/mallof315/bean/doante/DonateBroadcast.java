/*
 * Holds a broadcast response with outer ret and msg, then a DataBean with its own code and a plain
 * list of strings. With no setters, only deserialization fills it.
 */
package com.mall.dpt.mallof315.bean.doante;

import java.util.List;

/**
 * 公益捐款广播
 */
public class DonateBroadcast {
    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int code;
        private List<String> data;

        public int getCode() {
            return code;
        }

        public List<String> getData() {
            return data;
        }
    }
}
