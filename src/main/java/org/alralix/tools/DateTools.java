/*
 * Date helpers that split a date into year, month, day, hour and minute in the default time zone,
 * pad numbers to two digits, and give the current time.
 */
package org.alralix.tools;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateTools {

    /**
     * {年, 月(1-12), 日, 时, 分}
     */
    public static int[] getDateTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH counts from 0, so January's 0 becomes 1.
        return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) };
    }

    /**
     * 补足两位, 5 得到 "05"
     */
    public static String pad(int c) {
        // Values of 10 or more pass unchanged, so 123 stays "123".
        return c >= 10 ? String.valueOf(c) : "0" + c;
    }

    /**
     * 当前时间
     */
    public static Date getCurrtentTimes() {
        return new Date();
    }
}
