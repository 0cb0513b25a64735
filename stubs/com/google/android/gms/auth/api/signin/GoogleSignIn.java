// Stand-in for Google Sign-In (Play services auth): the account is the one the caller hands in.
//
// The sign-in result is read from the Intent handed to getSignedInAccountFromIntent, as extras:
//   "account_id"           the Google account id (required: without it there is no account and
//                          the task fails with an ApiException)
//   "account_id_token"     the ID token
//   "account_email"        the e-mail address
//   "account_display_name" the display name
//   "account_photo_url"    the photo URL (absent: no photo)
// A test hands an account in by putting these extras on the result Intent of the sign-in
// activity (the Intent that GoogleSignInClient.getSignInIntent() returns is what the app starts).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    public static final String EXTRA_ID_TOKEN = "account_id_token";
    public static final String EXTRA_EMAIL = "account_email";
    public static final String EXTRA_DISPLAY_NAME = "account_display_name";
    public static final String EXTRA_PHOTO_URL = "account_photo_url";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account carried by the sign-in result, or a failed task when it carries none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ACCOUNT_ID) == null) {
            return new Task<>(null, new ApiException("Sign-in result carries no account"));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        return new Task<>(new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID),
                data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), photo == null ? null : Uri.parse(photo)), null);
    }
}
