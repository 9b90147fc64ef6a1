package com.pridalio.android.gamebase.auth.token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;

/**
 * Receives each new token with the identity provider it came from and that provider's third IdP
 * code; both are null after a logout or withdrawal, the code also when the provider has none.
 */
public interface AuthTokenUpdater extends AuthTokenBase {
    void updateToken(@NonNull final AuthToken authToken, @Nullable final String idPCode, @Nullable String thirdIdPCode);
}
