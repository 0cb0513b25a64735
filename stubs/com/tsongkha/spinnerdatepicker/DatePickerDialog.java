// Stand-in for the SpinnerDatePicker library: an android.app.DatePickerDialog that hands the picked date to the listener.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;

/**
 * The date picker dialog: starts at the default date, keeps the pick between the min and max
 * dates, and hands the picked date to the listener. The spinner style and the day/title flags
 * are left to the platform dialog's own look.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {
    /** Hears the picked date (month zero-based). */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog(Context context, int theme, int spinnerTheme, OnDateSetListener listener,
                            Calendar defaultDate, Calendar minDate, Calendar maxDate, boolean dayShown,
                            boolean titleShown) {
        super(context, theme, (view, year, month, day) -> listener.onDateSet(new DatePicker(view.getContext()), year, month, day),
                defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
        getDatePicker().setMinDate(minDate.getTimeInMillis());
        getDatePicker().setMaxDate(maxDate.getTimeInMillis());
    }
}
