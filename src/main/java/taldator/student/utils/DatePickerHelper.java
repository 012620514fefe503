/*
 * Supplies PickerDialog with a DatePicker that cannot go past the moment it is created.
 * getCurrentDate turns the picked year, month and day into a Date at local midnight, and it needs
 * show to have run first, because the picker is made in createPicker.
 */
package taldator.student.utils;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a day no later than today; the confirm listener reads the picked date.
 */
public class DatePickerHelper extends PickerDialog<DatePickerHelper> {

    private DatePicker picker;

    private DatePickerHelper(Context context) {
        super(context);
    }

    public static DatePickerHelper create(Context context) {
        return new DatePickerHelper(context);
    }

    @Override
    protected View createPicker() {
        picker = new DatePicker(context);
        // The cap is the current time when the picker is built, so it does not move forward while
        // the dialog stays open.
        picker.setMaxDate(System.currentTimeMillis());
        return picker;
    }

    public Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Clearing the calendar zeroes the time fields, so only the picked day remains.
        calendar.clear();
        // DatePicker months are zero-based like Calendar months, so the value passes through
        // unchanged.
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTime();
    }
}
