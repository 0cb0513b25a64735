// Stand-in for Google Play Games invitations: the inbox is an Intent to start; no invitation ever arrives.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class InvitationsClient {
    /** The action of the invitation inbox Intent. */
    public static final String ACTION_INVITATION_INBOX = "com.google.android.gms.games.STAND_IN_INVITATION_INBOX";

    public InvitationsClient(Context context) {
    }

    /** The Intent of the invitation inbox, to start for a result. */
    public Task<Intent> getInvitationInboxIntent() {
        return new Task<>(new Intent(ACTION_INVITATION_INBOX), null);
    }
}
