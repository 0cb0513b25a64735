// Stand-in for Crashlytics (crash reports): nothing is sent.
package com.crashlytics.android.c;

import java.io.InputStream;

/** A file that a report carries: a() its bytes, b() its type, c() its names. */
interface ai {
    InputStream a();

    String b();

    String[] c();
}
