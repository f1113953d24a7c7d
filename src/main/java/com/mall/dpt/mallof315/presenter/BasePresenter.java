/*
 * Builds a new map on each call, with time in whole seconds; 1234567 ms gives "1234". sign comes
 * from MD5.getMD5 over a, b and time joined as text, and a null a or b joins as the text "null".
 */
package com.mall.dpt.mallof315.presenter;

import org.alralix.image.display.MD5;

import java.util.HashMap;
import java.util.Map;

public class BasePresenter {

    /**
     * 带签名的参数: time(秒) 和 sign = md5(a + b + time); 没有MD5时为null
     */
    public static Map<String, String> getDefaultMD5ParamsB(String a, String b) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("time", time);
            params.put("sign", MD5.getMD5(a + b + time));
            return params;
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
