// Stand-in for the Google Play Billing Library: answers unpaid; only a test can complete a purchase.
package com.android.billingclient.api;

import java.util.List;

/** Hears the product details found. */
public interface k {
    void a(int responseCode, List<?> skuDetailsList);
}
