package com.pridalio.android.gamebase.auth.token;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.auth.data.AuthToken;

/**
 * Receives a token together with the player id and access token it belongs to, so all three arrive
 * in one call.
 */
public interface AuthTokenUpdater extends AuthTokenBase {
    void updateToken(@NonNull final AuthToken authToken, @NonNull final String playerId, @NonNull String accessToken);
}
