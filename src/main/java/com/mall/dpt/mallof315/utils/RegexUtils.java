/*
 * String.matches must match the whole string, so a valid number followed by a space fails.
 */
package com.mall.dpt.mallof315.utils;

public class RegexUtils {

    /**
     * 手机号: 11位数字, 1开头, 第二位3-9
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
