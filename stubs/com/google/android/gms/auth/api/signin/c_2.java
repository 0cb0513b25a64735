// Stand-in for Google Sign-In (Play services auth): the account is the one the caller hands in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

/** The sign-in client as the games screen holds it: h_3 its API client, b its context. */
public class c_2 {
    /** The kind of sign-in implementation in use; this stand-in has one. */
    public enum b_2 {
        c
    }

    public final GoogleApiClient h_3 = new GoogleApiClient();
    public final Context b;

    public c_2(Context context) {
        this.b = context;
    }

    public b_2 a() {
        return b_2.c;
    }
}
