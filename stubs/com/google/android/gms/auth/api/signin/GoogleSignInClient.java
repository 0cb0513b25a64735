// Stand-in for Google Sign-In (Play services auth): the account is the one the caller hands in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

/** The sign-in client: getSignInIntent() is the Intent of the sign-in activity, to start for a result. */
public class GoogleSignInClient {
    /** The action of the sign-in Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Sign-out: nothing is kept signed in by this stand-in, so it is accepted at once. */
    public Task<Void> signOut() {
        Log.d("GoogleSignIn", "signOut");
        return new Task<>(null, null);
    }
}
