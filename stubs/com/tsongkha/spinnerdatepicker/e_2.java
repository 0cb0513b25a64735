// Stand-in for the SpinnerDatePicker library: an android.app.DatePickerDialog that hands the picked date to the listener.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;

/**
 * Builder of the date picker dialog: a context, b listener, c day shown, d title shown, e dialog
 * theme, f spinner theme, g default date, h min date, i max date.
 */
public class e_2 {
    public Context a;
    public a_2.a_3 b;
    public boolean c;
    public boolean d;
    public int e;
    public int f;
    public Calendar g;
    public Calendar h;
    public Calendar i;
}
