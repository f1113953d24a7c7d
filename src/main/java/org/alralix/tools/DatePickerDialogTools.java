/*
 * Builds and shows Android date and time picker dialogs that write the picked value into a
 * TextView as text, joining the fields with '-', ' ' and ':' after each field after the year
 * passes through DateTools.pad. Each method splits initialDate with DateTools.getDateTime, reading
 * indexes 0 to 4 as year, month, day, hour and minute, then sets min or max bounds and shows the
 * dialog; some methods also return it. The date-plus-time variants open a TimePickerDialog from
 * inside the date listener, so the text is written only after both choices are made.
 * setFutureDateDialog and setAnyDateDialog share the static mSet flag to tell a confirmed pick
 * from a dismissal that should clear the field.
 */
package org.alralix.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * DatePickerDialog工具
 *
 */
@SuppressLint("NewApi")
public class DatePickerDialogTools {
    /**
     * Set to true by the date listeners of setFutureDateDialog and setAnyDateDialog and read by
     * their dismiss listeners. Because it is static, every such dialog shares this one flag, and
     * each dismiss that finds it true resets it to false.
     */
    static boolean mSet = false;
    
    /**
     * 最大日期为当前日期的日期控件
     *
     * @param activity
     * @param v
     * @param initialDate
     * @return
     */
    public static DatePickerDialog setMaxDateDialog(final Activity activity,
            final TextView v, Date initialDate) {
        // Passes a null callback, so only the TextView is updated.
        return setMaxDateDialog(activity, v, initialDate, null);
    }
    /**
     * 最大日期为当前日期的日期控件
     *
     * @param activity
     * @param v
     * @param initialDate
     * @param callback
     * @return
     */
    public static DatePickerDialog setMaxDateDialog(final Activity activity,
            final TextView v, Date initialDate, final DateCallback callback) {
        // getDateTime is called once per field. Index 1 is treated as a 1-based month, which is
        // why mMonth - 1 is handed to the dialog, whose month argument is 0-based.
        int mYear = DateTools.getDateTime(initialDate)[0];
        int mMonth = DateTools.getDateTime(initialDate)[1];
        int mDay = DateTools.getDateTime(initialDate)[2];

        DatePickerDialog dialog = new DatePickerDialog(activity,
                new OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year,
                            int monthOfYear, int dayOfMonth) {
                        // The picker's monthOfYear is 0-based, so 1 is added: picking the third
                        // month of the year gives monthOfYear 2, which is written as pad(3).
                        String date = new StringBuilder().append(year)
                                .append("-").append(
                                        DateTools
                                                .pad(monthOfYear + 1)).append("-")
                                .append(DateTools.pad(dayOfMonth)).toString();
                        v.setText(date);

                        // The callback receives the same string that was just put into the
                        // TextView.
                        if (callback != null) {
                            callback.callback(date);
                        }
                    }
                }, mYear, mMonth - 1, mDay);
        DatePicker dp = dialog.getDatePicker();
        // Caps selection at the moment the dialog is built, so no day after today can be picked.
        dp.setMaxDate(System.currentTimeMillis());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Returned after show(), so the caller can still dismiss or adjust the open dialog.
        return dialog;
    }

    /**
     * 设置结束日期的时间控件(未实现，返回null)
     *
     * @param activity
     * @param v
     * @param initialDate
     * @return
     */
    public static DatePickerDialog setEndTimeDatePickerDialog(
            final Activity activity, final TextView v, Date initialDate) {
        return null;
    }

    /**
     * 获取某一天之后的日期控件
     *
     * @param activity
     * @param v
     * @param initialDate
     * @param minDate 最小日期，为null时取当前时间
     * @return
     */
    public static DatePickerDialog setFutureDateDialog(final Activity activity,
            final TextView v, Date initialDate, Date minDate) {
        Calendar d = Calendar.getInstance();
        Date min;
        // A null minDate falls back to the current time from DateTools.getCurrtentTimes().
        if (minDate == null) {
            min = DateTools.getCurrtentTimes();
        } else {
            min = minDate;
        }

        final int mYear = DateTools.getDateTime(initialDate)[0];
        final int mMonth = DateTools.getDateTime(initialDate)[1];
        final int mDay = DateTools.getDateTime(initialDate)[2];

        DatePickerDialog dialog = new DatePickerDialog(activity,
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        v.setText(new StringBuilder().append(year).append("-")
                                        .append(DateTools.pad(monthOfYear + 1)).append("-")
                                        .append(DateTools.pad(dayOfMonth)).toString());
                        // Marks that a date was chosen, so the dismiss listener below keeps the
                        // text instead of clearing it.
                        mSet = true;
                    }
                }, mYear, mMonth - 1, mDay);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // If no pick was recorded since the flag was last cleared, the field is emptied;
                // after a pick the flag is reset so that the next dialog starts unset.
                if (!mSet) {
                    v.setText("");
                } else {
                    mSet = false;
                }
            }
        });
        // The Calendar only converts min into milliseconds for setMinDate.
        d.setTime(min);
        dialog.getDatePicker().setMinDate(d.getTimeInMillis());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
    
    /**
     * 获取当前日期之后的日期控件
     *
     * @param activity
     * @param v
     * @param initialDate
     * @return
     */
    public static DatePickerDialog setFutureDateDialog(final Activity activity,
            final TextView v, Date initialDate) {
        // Uses the current time as the lower bound, the same as passing null for minDate.
        return setFutureDateDialog(activity, v, initialDate, DateTools.getCurrtentTimes());
    }
    
    /**
     * 获取当前日期之后全时间控件
     *
     * @param activity
     * @param v
     * @param initialDate
     */
    public static void setFutureDateFullDialog(final Activity activity,
            final TextView v, Date initialDate) {
        // Calendar.getInstance() holds the current time, which is used below as the earliest
        // selectable date.
        Calendar d = Calendar.getInstance();


        final int mYear = DateTools.getDateTime(initialDate)[0];
        final int mMonth = DateTools.getDateTime(initialDate)[1];
        final int mDay = DateTools.getDateTime(initialDate)[2];
        final int mHour = DateTools.getDateTime(initialDate)[3];
        final int mMinute = DateTools.getDateTime(initialDate)[4];

        // Date and time are chained: the date listener builds and shows the time dialog, and only
        // the time listener writes the text.
        DatePickerDialog dialog = new DatePickerDialog(activity,
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, final int year,
                            final int monthOfYear, final int dayOfMonth) {

                        // Starts at initialDate's hour and minute in 24-hour mode. year,
                        // monthOfYear and dayOfMonth are final so that this inner listener can
                        // capture them.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(
                                activity, new OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view,
                                            int hourOfDay, int minute) {
                                        // Produces year-month-day hour:minute, with the month
                                        // converted from 0-based as in the other listeners.
                                        v.setText(new StringBuilder().append(year).append("-")
                                                .append(DateTools.pad(monthOfYear + 1))
                                                .append("-").append(DateTools.pad(dayOfMonth))
                                                .append(" ").append(DateTools.pad(hourOfDay)).append(":")
                                                .append(DateTools.pad(minute)).toString());
                                    }
                                }, mHour, mMinute, true);
                        timePickerDialog.show();
                    }
                }, mYear, mMonth - 1, mDay);
        dialog.getDatePicker().setMinDate(d.getTimeInMillis());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 获取当前日期之前全时间控件
     *
     * @param activity
     * @param v
     * @param initialDate
     */
    public static void setMaxCurrentDateDialog(final Activity activity,
            final TextView v, Date initialDate) {
        // The current time, used below as the latest selectable date. The time dialog itself has
        // no bounds, so any hour or minute can be chosen on today's date.
        Calendar d = Calendar.getInstance();
        final int mYear = DateTools.getDateTime(initialDate)[0];
        final int mMonth = DateTools.getDateTime(initialDate)[1];
        final int mDay = DateTools.getDateTime(initialDate)[2];
        final int mHour = DateTools.getDateTime(initialDate)[3];
        final int mMinute = DateTools.getDateTime(initialDate)[4];

        DatePickerDialog dialog = new DatePickerDialog(activity,
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, final int year,
                            final int monthOfYear, final int dayOfMonth) {

                        TimePickerDialog timePickerDialog = new TimePickerDialog(
                                activity, new OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view,
                                            int hourOfDay, int minute) {
                                        v.setText(new StringBuilder().append(year).append("-")
                                                .append(DateTools.pad(monthOfYear + 1))
                                                .append("-").append(DateTools.pad(dayOfMonth))
                                                .append(" ").append(DateTools.pad(hourOfDay)).append(":")
                                                .append(DateTools.pad(minute)).toString());
                                    }
                                }, mHour, mMinute, true);
                        timePickerDialog.show();
                    }
                }, mYear, mMonth - 1, mDay);
        dialog.getDatePicker().setMaxDate(d.getTimeInMillis());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * datePicker 日期补0
     *
     * @param s
     * @return
     */
    public static String datePickerStringUtil(String s) {
        // Left-pads a one-character string with '0': "5" becomes "05", while "12" and the empty
        // string come back unchanged. A null argument throws from the StringBuffer constructor.
        StringBuffer strBuf = new StringBuffer(s);
        if (s.length() == 1) {
            strBuf.insert(0, '0');
        }
        return strBuf.toString();
    }
    
    /**
     * 可获取当前时间之前和之后的时间
     *
     * @param activity
     * @param v
     * @param initialDate
     * @return
     */
    public static DatePickerDialog setAnyDateDialog(final Activity activity,
            final TextView v, Date initialDate) {


        // No min or max date is set here, so any day can be picked.
        final int mYear = DateTools.getDateTime(initialDate)[0];
        final int mMonth = DateTools.getDateTime(initialDate)[1];
        final int mDay = DateTools.getDateTime(initialDate)[2];

        DatePickerDialog dialog = new DatePickerDialog(activity,
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        v.setText(new StringBuilder().append(year).append("-")
                                        .append(DateTools.pad(monthOfYear + 1)).append("-")
                                        .append(DateTools.pad(dayOfMonth)).toString());
                        mSet = true;
                    }
                }, mYear, mMonth - 1, mDay);


        // Uses the same clear-on-dismiss rule as setFutureDateDialog and the same static mSet
        // flag.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mSet) {
                    v.setText("");
                } else {
                    mSet = false;
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;

    }

    /**
     * 时间控件（24小时）
     *
     * @param context
     * @param v
     * @param initialDate
     * @return
     */
    public static TimePickerDialog setTimeDialog(Context context,
                                                  final TextView v, Date initialDate) {
        // Only the hour and minute of initialDate are used. The true argument below selects the 24-hour
        // view.
        final int mHour = DateTools.getDateTime(initialDate)[3];
        final int mMinute = DateTools.getDateTime(initialDate)[4];

        TimePickerDialog dialog = new TimePickerDialog(context,
                new OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        v.setText(new StringBuilder().append(DateTools.pad(hourOfDay))
                                .append(":").append(DateTools.pad(minute)).toString());
                    }
                }, mHour, mMinute, true);

        // setButton3 is the neutral button. Its empty handler means it only closes the dialog and
        // leaves the text as it was.
        dialog.setButton3("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // setButton2 is the negative button, relabelled here to reset the field by clearing its
        // text.
        dialog.setButton2("重置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                v.setText("");
            }
        });

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        return dialog;
    }

    /**
     * 先选日期再选时间的控件（24小时）
     *
     * @param activity
     * @param v
     * @param initialDate
     */
    public static void setDateTimeDialog(final Activity activity,
            final TextView v, Date initialDate) {

        // Unlike the other date-and-time methods, this one sets no date bounds and does not enable
        // cancel-on-outside-touch.
        final int mYear = DateTools.getDateTime(initialDate)[0];
        final int mMonth = DateTools.getDateTime(initialDate)[1];
        final int mDay = DateTools.getDateTime(initialDate)[2];
        final int mHour = DateTools.getDateTime(initialDate)[3];
        final int mMinute = DateTools.getDateTime(initialDate)[4];

        DatePickerDialog dialog = new DatePickerDialog(activity,
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, final int year,
                            final int monthOfYear, final int dayOfMonth) {

                        TimePickerDialog timePickerDialog = new TimePickerDialog(
                                activity, new OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view,
                                            int hourOfDay, int minute) {
                                        v.setText(new StringBuilder().append(year).append("-")
                                                .append(DateTools.pad(monthOfYear + 1))
                                                .append("-").append(DateTools.pad(dayOfMonth))
                                                .append(" ").append(DateTools.pad(hourOfDay)).append(":")
                                                .append(DateTools.pad(minute)).toString());
                                    }
                                }, mHour, mMinute, true);
                        timePickerDialog.show();
                    }
                }, mYear, mMonth - 1, mDay);

        // The dialog is shown but not returned, so the caller has no handle to it.
        dialog.show();

    }
    /**
     * 设置按钮的生日时间控件
     *
     * @param activity
     * @param v
     * @param initialDate
     * @return
     */
    public static DatePickerDialog setBirthdayDatePickerDialog(final Activity activity,
            final TextView v, Date initialDate) {


        final int mYear = DateTools.getDateTime(initialDate)[0];
        final int mMonth = DateTools.getDateTime(initialDate)[1];
        final int mDay = DateTools.getDateTime(initialDate)[2];

        DatePickerDialog dialog = new DatePickerDialog(activity,
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        v.setText(new StringBuilder().append(year).append("-")
                                        .append(DateTools.pad(monthOfYear + 1)).append("-")
                                        .append(DateTools.pad(dayOfMonth)).toString());
                    }
                }, mYear, mMonth - 1, mDay);


        // 确定 is the positive button, whose own handler writes the date through the date listener.
        dialog.setButton("确定", dialog);

        // The negative button clears the field instead of keeping the previous text.
        dialog.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                v.setText("");
            }
        });

        // The latest selectable day is today, so a birthday cannot lie in the future.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis() );
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
    /**
     * 设置最小时间的日期控件
     *
     * @param context
     * @param v
     * @param initialDate
     * @param timeDiff
     * @param minTime 最小日期（毫秒）
     * @return
     */
    public static DatePickerDialog setMinTimeDatePickerDialog(final Activity context,
            final TextView v, Date initialDate, long timeDiff,long minTime) {
        final int mYear = DateTools.getDateTime(initialDate)[0];
        final int mMonth = DateTools.getDateTime(initialDate)[1];
        final int mDay = DateTools.getDateTime(initialDate)[2];

        DatePickerDialog dialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        v.setText(new StringBuilder().append(year).append("-")
                                        .append(DateTools.pad(monthOfYear + 1)).append("-")
                                        .append(DateTools.pad(dayOfMonth)).toString());

                    }
                }, mYear, mMonth - 1, mDay);

        // The negative button has an empty handler, so it only closes the dialog and leaves the
        // text unchanged.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // getDatePicker and setMinDate exist only from API level 11 (HONEYCOMB), so on older
        // devices no lower bound is applied. minTime is in milliseconds since the epoch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog.getDatePicker().setMinDate(minTime);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
    
    /**
     * Receives the formatted date string from setMaxDateDialog after the TextView has been
     * updated.
     */
    public interface DateCallback {
        void callback(String date);
    }
}
