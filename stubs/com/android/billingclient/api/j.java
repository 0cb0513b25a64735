// Stand-in for the Google Play Billing Library: answers unpaid; only a test can complete a purchase.
package com.android.billingclient.api;

import java.util.List;

/** Product-details query: a product type, b product ids. */
public class j {
    public String a;
    public List<String> b;

    /** Builder of the query, same fields. */
    public static final class a_2 {
        public String a;
        public List<String> b;

        public a_2(byte unused) {
        }
    }
}
