// Stand-in for Google Play services common API.
package com.google.android.gms.common.internal;

/** Argument checks. */
public final class u {
    private u() {
    }

    /** The text, unless it is null or empty. */
    public static String a(String text) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return text;
    }

    public static void b(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
