// Stand-in for Google Sign-In (Play services auth): the account is the one the caller hands in.
package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

/** What a sign-in asks for: scopes, whether an ID token is wanted, for which server client id. */
public class GoogleSignInOptions {
    /** The e-mail scope. */
    private static final String SCOPE_EMAIL = "email";
    /** The default sign-in: no extra scopes, no ID token. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new HashSet<>(), false, null);

    private final Set<String> scopes;
    private final boolean idToken;
    private final String serverClientId;

    GoogleSignInOptions(Set<String> scopes, boolean idToken, String serverClientId) {
        this.scopes = scopes;
        this.idToken = idToken;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private final Set<String> scopes;
        private boolean idToken;
        private String serverClientId;

        public Builder(GoogleSignInOptions base) {
            this.scopes = new HashSet<>(base.scopes);
            this.idToken = base.idToken;
            this.serverClientId = base.serverClientId;
        }

        public Builder requestEmail() {
            scopes.add(SCOPE_EMAIL);
            return this;
        }

        /** An ID token for the given server client id; a second, different id is refused. */
        public Builder requestIdToken(String serverClientId) {
            idToken = true;
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("Given String is empty or null");
            }
            if (this.serverClientId != null && !this.serverClientId.equals(serverClientId)) {
                throw new IllegalArgumentException("two different server client ids provided");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new HashSet<>(scopes), idToken, serverClientId);
        }
    }
}
