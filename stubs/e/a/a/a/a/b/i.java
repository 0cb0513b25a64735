// Stand-in for the Fabric SDK core (under Crashlytics): nothing is sent.
package e.a.a.a.a.b;

import android.content.Context;

/** Common helpers. */
public final class i {
    private i() {
    }

    /** The app's string resource of that name, or null when there is none. */
    public static String d(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
