/*
 * Adds data as a single string next to the inherited code and msg.
 */
package com.mall.dpt.mallof315.model;

public class PayModel extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }
}
