// Stand-in for Crashlytics (crash reports): nothing is sent.
package com.crashlytics.android.c;

import java.io.File;
import java.util.Map;

/** A crash report on disk. */
interface ao {
    /** Kinds of report. */
    final class a_2 {
        /** A report of a Java crash. */
        static final int a = 0;

        private a_2() {
        }
    }

    /** The report's file name. */
    String a();

    /** The report's id. */
    String b();

    /** The report's main file. */
    File c();

    /** All of the report's files. */
    File[] d();

    /** The custom headers sent with the report. */
    Map<String, String> e();

    /** Deletes the report's files. */
    void f();

    /** The kind of report (a_2). */
    int g();
}
