package com.mall.dpt.mallof315.config;

/**
 * 运行时的配置值
 */
public class ConfigValue {
    /**
     * 登录后的key
     */
    public static String DATA_KEY = "";
}
