// Stand-in for a toast helper library: plain android.widget.Toast messages.
package d.a.a;

import android.content.Context;
import android.widget.Toast;

/** Toasts: a() a plain message, b() a success, c() an error; the caller shows them. */
public final class b_2 {
    private b_2() {
    }

    public static Toast a(Context context, CharSequence message) {
        return a(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast a(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast b(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast c(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
