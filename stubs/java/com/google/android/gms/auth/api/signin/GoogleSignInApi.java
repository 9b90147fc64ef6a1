/*
 * Stand-in for Google sign-in (play-services-auth), not the real library: the members AuthGoogle
 * calls. Sign-in always connects and offers one device account (see GoogleSignInApi).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * The sign-in intent names no activity: it carries the one device account. Handing that intent
 * back as the activity result means the user picked the account; no data means cancelled.
 */
public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String DEVICE_ACCOUNT_ID = "100000000000000000001";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("id", DEVICE_ACCOUNT_ID)
                .putExtra("email", "player@example.com")
                .putExtra("displayName", "Player");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, null));
        }
        String id = data.getStringExtra("id");
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra("email"),
                data.getStringExtra("displayName"), "auth-code-" + id);
        return new GoogleSignInResult(account, new Status(0, null));
    }

    /**
     * Signs nothing out: unlike the real client, sign-out and revoke just report status 0 at once.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0, null));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(new Status(0, null));
    }
}
