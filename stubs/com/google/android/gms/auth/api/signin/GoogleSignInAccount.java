// Stand-in for Google Sign-In (Play services auth): the account is the one the caller hands in.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** A signed-in account: b id, c ID token, d e-mail, e display name, f photo URL. */
public class GoogleSignInAccount {
    public final String b;
    public final String c;
    public final String d;
    public final String e;
    public final Uri f;

    GoogleSignInAccount(String id, String idToken, String email, String displayName, Uri photoUrl) {
        this.b = id;
        this.c = idToken;
        this.d = email;
        this.e = displayName;
        this.f = photoUrl;
    }
}
