// Stand-in for Google Sign-In (Play services auth): the account is the one the caller hands in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/** The sign-in client: b() is the Intent of the sign-in activity, to start for a result. */
public class GoogleSignInClient extends c_2 {
    /** The action of the sign-in Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        super(activity);
    }

    public Intent b() {
        return new Intent(ACTION_SIGN_IN);
    }
}
