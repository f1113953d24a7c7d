package com.mall.dpt.mallof315.presenter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class BasePresenter {

    /**
     * 带签名的参数: time(秒) 和 sign = md5(a + b + time)
     */
    public static Map<String, String> getDefaultMD5ParamsB(String a, String b) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((a + b + time).getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte d : digest) {
                sign.append(String.format("%02x", d & 0xff));
            }
            Map<String, String> params = new HashMap<>();
            params.put("time", time);
            params.put("sign", sign.toString());
            return params;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
