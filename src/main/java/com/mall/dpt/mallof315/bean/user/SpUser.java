/*
 * A saved user name and password, set once in the constructor with no setters. isEmpty checks only
 * the name through TextUtils.isEmpty, so a null or zero-length name counts as empty whatever the
 * password is.
 */
package com.mall.dpt.mallof315.bean.user;

import android.text.TextUtils;

/**
 * 保存的用户（用户名、密码）
 */
public class SpUser {
    private String userName;
    private String userPass;

    public SpUser(String userName, String userPass) {
        this.userName = userName;
        this.userPass = userPass;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPass() {
        return userPass;
    }

    /**
     * 没有用户名
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(userName);
    }
}
