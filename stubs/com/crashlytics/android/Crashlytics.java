// Stand-in for Crashlytics (crash reports): nothing is sent.
package com.crashlytics.android;

import android.util.Log;

/** Crash-report log lines go to the debug log. */
public final class Crashlytics {
    private Crashlytics() {
    }

    public static void log(String message) {
        Log.d("Crashlytics", message);
    }
}
