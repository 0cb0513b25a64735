// Stand-in for the Google Play Billing Library: answers unpaid; only a test can complete a purchase.
package com.android.billingclient.api;

import java.util.List;

/** Hears purchases made or failed. */
public interface h {
    void a(int responseCode, List<g> purchases);
}
