/*
 * Registration reply with code, msg and data held as strings and exposed through getters only.
 */
package com.mall.dpt.mallof315.bean;

/**
 * 注册的返回, data是登录的key
 */
public class Register {
    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
