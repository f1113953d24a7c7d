/*
 * A single shared logger that writes error lines to the Android log and renders an exception's
 * stack trace as text.
 */
package org.alralix.tools;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 错误日志
 */
public class AppLogger {
    private static final AppLogger instance = new AppLogger();

    public static AppLogger getInstance() {
        return instance;
    }

    public void e(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 异常的堆栈信息
     */
    public String getErrorMsg(Exception e) {
        StringWriter writer = new StringWriter();
        // The text includes chained causes, as printStackTrace prints them.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
