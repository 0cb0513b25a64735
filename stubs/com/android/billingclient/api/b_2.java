// Stand-in for the Google Play Billing Library: answers unpaid; only a test can complete a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

/** The billing client. */
public abstract class b_2 {
    /** Builder: the context and the purchases-updated listener. */
    public static final class a_2 {
        public Context a;
        public h b;

        public a_2(Context context, byte unused) {
            this.a = context;
        }
    }

    /** Connects to the store; the listener hears the response code. */
    public abstract void a(d_2 listener);

    /** Asks for the details of the products named in the params. */
    public abstract void a(j params, k listener);

    /** Starts a purchase flow; returns its response code. */
    public abstract int a(Activity activity, e_2 params);
}
