// Stand-in for Crashlytics (crash reports): nothing is sent.
package com.crashlytics.android.c;

import java.util.Collections;
import java.util.Map;

/** What reports share. */
final class ap {
    /** The custom headers sent with every report: none here. */
    static final Map<String, String> a = Collections.emptyMap();

    private ap() {
    }
}
