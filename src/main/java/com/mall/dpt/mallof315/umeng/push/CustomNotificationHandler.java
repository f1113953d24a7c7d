/*
 * Declares an empty custom notification handler class without any fields or methods.
 */
package com.mall.dpt.mallof315.umeng.push;

public class CustomNotificationHandler{}
