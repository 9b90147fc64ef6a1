package com.pridalio.android.gamebase.auth.mapping;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;

/**
 * Server calls that link an identity-provider account to a user, or unlink it, each returning the
 * updated AuthToken.
 */
public interface AuthMappingApi {
    void requestAddMapping(
            @NonNull final String userId, @Nullable final String accessToken,
            @NonNull final AuthProviderConfiguration authProviderConfiguration,
            @NonNull final AuthProviderCredential authProviderCredential,
            @NonNull final AddMappingCallback callback);

    /**
     * Same as requestAddMapping but sent with the force flag and a forcing mapping key.
     */
    void requestAddMappingForcibly(@NonNull final String userId, @Nullable final String accessToken,
                                   @NonNull final String forcingMappingKey,
                                   @NonNull final AuthProviderConfiguration authProviderConfiguration,
                                   @NonNull final AuthProviderCredential authProviderCredential,
                                   @NonNull final AddMappingCallback callback);

    /**
     * Unlike the add calls, this one identifies the provider by name only.
     */
    void requestRemoveMapping(@NonNull final String providerName, @NonNull final String userId,
                               @Nullable final String accessToken,
                               @NonNull final RemoveMappingCallback callback);

    /**
     * Failure includes any token parsed from the response body, even on an error.
     */
    interface AddMappingCallback {
        void onSuccess(@NonNull final AuthToken authToken);

        /**
         * Callback for AuthMapping requests
         *
         * @param authToken the auth token parsed from the response, if any
         * @param exception the Gamebase exception
         */
        void onFailure(@Nullable final AuthToken authToken, @NonNull final GamebaseException exception);
    }

    /**
     * Same result shape as AddMappingCallback, kept as its own type so add and remove results are
     * handled separately.
     */
    interface RemoveMappingCallback {
        void onSuccess(@NonNull final AuthToken authToken);

        /**
         * Callback for AuthMapping requests
         *
         * @param authToken the auth token parsed from the response, if any
         * @param exception the Gamebase exception
         */
        void onFailure(@Nullable final AuthToken authToken, @NonNull final GamebaseException exception);
    }
}
