package com.mall.dpt.mallof315.bean;

/**
 * 获取验证码的返回
 */
public class IdentifyingCode {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
