// Stand-in for the SpinnerDatePicker library: an android.app.DatePickerDialog that hands the picked date to the listener.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;

/** Builder of the date picker dialog. */
public class SpinnerDatePickerDialogBuilder {
    public Context context;
    public DatePickerDialog.OnDateSetListener callBack;
    public boolean isDayShown;
    public boolean isTitleShown;
    public int theme;
    public int spinnerTheme;
    public Calendar defaultDate;
    public Calendar minDate;
    public Calendar maxDate;
}
