// Stand-in for the Fabric SDK core (under Crashlytics): nothing is sent.
package e.a.a.a;

import android.util.Log;

/** The Fabric logger: c_2.a() gives it, a(tag, message) writes to the debug log. */
public final class c_2 {
    private static final c_2 LOGGER = new c_2();

    private c_2() {
    }

    public static c_2 a() {
        return LOGGER;
    }

    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
