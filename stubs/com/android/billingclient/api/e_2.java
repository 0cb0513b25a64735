// Stand-in for the Google Play Billing Library: answers unpaid; only a test can complete a purchase.
package com.android.billingclient.api;

/** Purchase-flow parameters: a product id, b product type, c to f further options. */
public class e_2 {
    public String a;
    public String b;
    public String c;
    public String d;
    public boolean e;
    public int f;

    /** Builder of the purchase-flow parameters, same fields. */
    public static final class a_2 {
        public String a;
        public String b;
        public String c;
        public String d;
        public boolean e;
        public int f;

        public a_2(byte unused) {
        }
    }
}
