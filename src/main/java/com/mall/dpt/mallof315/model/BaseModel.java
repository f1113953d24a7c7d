/*
 * Holds the string code and msg that every model subclass inherits.
 */
package com.mall.dpt.mallof315.model;

public class BaseModel {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
