/*
 * Maps an exception to a user message by its type. InterruptedIOException, which covers socket
 * timeouts, is tested before its superclass IOException so that timeouts get the timeout message.
 * Null or any other type gets the unknown-error text.
 */
package com.mall.dpt.mallof315.http;

import android.content.Context;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InterruptedIOException;

public class ExceptionHelper {

    /**
     * 按异常的种类给用户看的提示
     */
    public static String getMessage(Exception e, Context context) {
        if (e instanceof InterruptedIOException) {
            return "网络连接超时，请稍后重试";
        } else if (e instanceof IOException) {
            return "网络连接失败，请检查网络";
        } else if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        return "未知错误";
    }
}
