// Stand-in for a dialog-builder library: an android.app.AlertDialog with the title, message and buttons set.
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The dialog. */
public class a_2 extends AlertDialog {
    /** A button's action. */
    public interface b_2 {
        void a();
    }

    private a_2(Context context) {
        super(context);
    }

    /** Builder: a(title), b(message), c(positive text), d(negative text), a/b(their actions); a() shows. */
    public static class a_3 {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private b_2 positiveAction;
        private b_2 negativeAction;

        public a_3(Context context) {
            this.context = context;
        }

        public a_3 a(CharSequence title) {
            this.title = title;
            return this;
        }

        public a_3 b(CharSequence message) {
            this.message = message;
            return this;
        }

        public a_3 c(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public a_3 d(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public a_3 a(b_2 positiveAction) {
            this.positiveAction = positiveAction;
            return this;
        }

        public a_3 b(b_2 negativeAction) {
            this.negativeAction = negativeAction;
            return this;
        }

        /** Builds the dialog and shows it; a button runs its action, if any, and closes it. */
        public a_2 a() {
            a_2 dialog = new a_2(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, clicked(positiveAction));
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, clicked(negativeAction));
            }
            dialog.show();
            return dialog;
        }

        private static DialogInterface.OnClickListener clicked(b_2 action) {
            return (d, which) -> {
                if (action != null) {
                    action.a();
                }
            };
        }
    }
}
