// Stand-in for the Google Play Billing Library: answers unpaid; only a test can complete a purchase.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase, as the store's JSON (field a). */
public class g {
    public final JSONObject a;

    public g(String json) throws JSONException {
        this.a = new JSONObject(json);
    }
}
