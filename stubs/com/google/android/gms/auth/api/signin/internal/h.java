// Stand-in for Google Sign-In (Play services auth): the account is the one the caller hands in.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

/** Sign-out: nothing is kept signed in by this stand-in, so it is accepted at once. */
public final class h {
    private h() {
    }

    public static Task<Void> a(GoogleApiClient client, Context context, boolean flag) {
        Log.d("GoogleSignIn", "signOut");
        return new Task<>(null, null);
    }
}
