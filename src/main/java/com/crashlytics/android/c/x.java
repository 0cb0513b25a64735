package com.crashlytics.android.c;

import android.content.Context;

import e.a.a.a.a.b.i;
import e.a.a.a.a.g.o;

/**
 * Resolves a string for a name, falling back to a default when the result is empty.
 */
final class x {

    private final Context context;
    final o a;

    public x(Context context, o settings) {
        this.context = context;
        this.a = settings;
    }


    final String a(String name, String defaultValue) {
        return b(i.d(context, name), defaultValue);
    }


    /**
     * Returns defaultValue when the lookup gives null or a zero-length string. A whitespace-only
     * value is kept as it is.
     */
    private static String b(String value, String defaultValue) {
        return a(value) ? defaultValue : value;
    }


    private static boolean a(String value) {
        return value == null || value.length() == 0;
    }

}
