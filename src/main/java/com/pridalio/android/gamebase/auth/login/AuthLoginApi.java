package com.pridalio.android.gamebase.auth.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;

import java.util.Map;

/**
 * Server calls that turn a provider access token or an identity-provider credential into an
 * AuthToken.
 */
public interface AuthLoginApi {
    void requestTokenLogin(@NonNull final String providerName, @NonNull final String accessToken,
                            @Nullable final Map<String, Object> authExtraParams,
                            @NonNull final TokenLoginCallback callback);

    void requestIdpLogin(
            @NonNull final AuthProviderConfiguration authProviderConfiguration,
            @NonNull final AuthProviderCredential authProviderCredential,
            @NonNull final IdpLoginCallback callback);

    /**
     * Failure carries any token parsed from the response body, so callers can inspect it even when
     * the login failed.
     */
    interface IdpLoginCallback {
        void onSuccess(@NonNull AuthToken authToken);

        void onFailure(@Nullable AuthToken authToken, @NonNull GamebaseException e);
    }

    /**
     * Unlike IdpLoginCallback, failures here also say whether the caller may retry and whether it
     * must log out first.
     */
    interface TokenLoginCallback {
        void onSuccess(@NonNull final AuthToken authToken);

        /**
         * Callback for AuthLogin requests
         *
         * @param authToken the auth token parsed from the response, if any
         * @param exception the Gamebase exception
         * @param retry     true if the caller program can try again the request
         * @param logout    true if the caller program must call the logout routine before try again
         */
        void onFailure(@Nullable final AuthToken authToken, @NonNull final GamebaseException exception,
                       final boolean retry, final boolean logout);
    }
}
