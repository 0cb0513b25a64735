// Stand-in for the Google Play Billing Library: answers unpaid; only a test can complete a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The billing client. Setting up the connection succeeds (code 0); a product query answers 0 with
 * no product details; a purchase flow is started and then stays open: nobody pays, so the
 * purchases-updated listener is not called. Only a test completes it, through testPurchase.
 */
public class c_2 extends b_2 {
    private static final int OK = 0;

    /** The purchases-updated listener of the client whose purchase flow was started last. */
    private static h openFlowListener;

    private final h listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public c_2(Context context, h listener) {
        this.listener = listener;
    }

    @Override
    public void a(d_2 setupListener) {
        mainHandler.post(() -> setupListener.a(OK));
    }

    @Override
    public void a(j params, k detailsListener) {
        mainHandler.post(() -> detailsListener.a(OK, new ArrayList<>()));
    }

    @Override
    public int a(Activity activity, e_2 params) {
        openFlowListener = listener;
        return OK;
    }

    /**
     * TEST ONLY (production code never calls this): the user pays for productId in the purchase
     * flow started last, so its purchases-updated listener hears code 0 with that purchase.
     */
    public static void testPurchase(String productId) {
        h target = openFlowListener;
        if (target == null) {
            throw new IllegalStateException("no purchase flow was started");
        }
        openFlowListener = null;
        List<g> purchases;
        try {
            purchases = Collections.singletonList(new g(new JSONObject().put("productId", productId).toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        target.a(OK, purchases);
    }
}
