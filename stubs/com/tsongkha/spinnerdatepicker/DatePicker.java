// Stand-in for the SpinnerDatePicker library: an android.app.DatePickerDialog that hands the picked date to the listener.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.FrameLayout;

/** The spinner date picker view, as the listener is handed it; the platform dialog shows its own picker. */
public class DatePicker extends FrameLayout {
    DatePicker(Context context) {
        super(context);
    }
}
