// Stand-in for the Google Play Billing Library: answers unpaid; only a test can complete a purchase.
package com.android.billingclient.api;

/** Hears the outcome of setting up the store connection. */
public interface d_2 {
    void a(int responseCode);
}
