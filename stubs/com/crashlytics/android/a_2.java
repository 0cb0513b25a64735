// Stand-in for Crashlytics (crash reports): nothing is sent.
package com.crashlytics.android;

import android.util.Log;

/** Crash-report log lines go to the debug log. */
public final class a_2 {
    private a_2() {
    }

    public static void a(String message) {
        Log.d("Crashlytics", message);
    }
}
