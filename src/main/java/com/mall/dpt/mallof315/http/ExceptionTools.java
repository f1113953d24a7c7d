/*
 * Sorts an exception into timeout, connection, Gson syntax or Gson parse cases, and the first
 * matching type wins.
 */
package com.mall.dpt.mallof315.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.util.concurrent.TimeoutException;

public class ExceptionTools {
    public static void handlerException(@NonNull Context ctx, @NonNull Exception e) {
        if (e != null) {
            // JsonSyntaxException is a subclass of JsonParseException, so it must be tested before
            // the parse case.
            if (e instanceof TimeoutException) {

            } else if (e instanceof ConnectException) {

            } else if (e instanceof JsonSyntaxException) {

            } else if (e instanceof JsonParseException) {
            }
        }
    }
}
