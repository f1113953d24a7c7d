package org.alralix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogToolsTest {
    private Activity activity;
    private TextView text;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        text = new TextView(activity);
        text.setText("旧");
    }

    private static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    private static void press(DatePickerDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void maxDateDialogStartsOnTheGivenDayAndWritesTheSetDate() {
        List<String> called = new ArrayList<>();
        DatePickerDialog dialog = DatePickerDialogTools.setMaxDateDialog(activity, text, date(2024, 3, 5), called::add);
        DatePicker picker = dialog.getDatePicker();
        assertEquals(List.of(2024, 2, 5), List.of(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        assertTrue(System.currentTimeMillis() - picker.getMaxDate() < 60000);
        picker.updateDate(2023, 0, 9);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2023-01-09", text.getText().toString());
        assertEquals(List.of("2023-01-09"), called);
    }

    @Test
    public void closingWithoutASetDateClearsTheTextAndASetDateStays() {
        Date min = date(2030, 1, 1);
        DatePickerDialog dialog = DatePickerDialogTools.setFutureDateDialog(activity, text, date(2030, 6, 1), min);
        assertEquals(min.getTime(), dialog.getDatePicker().getMinDate());
        dialog.getDatePicker().updateDate(2030, 11, 31);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2030-12-31", text.getText().toString());

        dialog = DatePickerDialogTools.setAnyDateDialog(activity, text, date(2030, 6, 1));
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("", text.getText().toString());

        dialog = DatePickerDialogTools.setMinTimeDatePickerDialog(activity, text, date(2030, 6, 1), 0, min.getTime());
        assertEquals(min.getTime(), dialog.getDatePicker().getMinDate());
    }

    @Test
    public void birthdayOkWritesTheDateAndCancelClearsIt() {
        DatePickerDialog dialog = DatePickerDialogTools.setBirthdayDatePickerDialog(activity, text, date(1990, 5, 20));
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1990-05-20", text.getText().toString());

        dialog = DatePickerDialogTools.setBirthdayDatePickerDialog(activity, text, date(1990, 5, 20));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", text.getText().toString());
    }
}
