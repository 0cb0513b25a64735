// Stand-in for Google Sign-In (Play services auth): the account is the one the caller hands in.
package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

/** What a sign-in asks for: scopes, whether an ID token is wanted, for which server client id. */
public class GoogleSignInOptions {
    /** The e-mail scope. */
    public static final String b = "email";
    /** The default sign-in: no extra scopes, no ID token. */
    public static final GoogleSignInOptions f = new GoogleSignInOptions(new HashSet<>(), false, null);

    private final Set<String> scopes;
    private final boolean idToken;
    private final String serverClientId;

    GoogleSignInOptions(Set<String> scopes, boolean idToken, String serverClientId) {
        this.scopes = scopes;
        this.idToken = idToken;
        this.serverClientId = serverClientId;
    }

    /** Builder: a scopes, b ID token wanted, c server client id. */
    public static final class Builder {
        public final Set<String> a;
        public boolean b;
        public String c;

        public Builder(GoogleSignInOptions base) {
            this.a = new HashSet<>(base.scopes);
            this.b = base.idToken;
            this.c = base.serverClientId;
        }

        public GoogleSignInOptions b() {
            return new GoogleSignInOptions(new HashSet<>(a), b, c);
        }
    }
}
