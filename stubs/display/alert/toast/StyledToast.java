// Stand-in for a styled-toast library: a plain android.widget.Toast.
package display.alert.toast;

import android.content.Context;
import android.widget.Toast;

public final class StyledToast {
    private StyledToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
