/*
 * Declares a logout request by user id and optional access token, answered through a callback
 * whose failure exception may be null.
 */
package com.pridalio.android.gamebase.auth.logout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

public interface AuthLogoutApi {
    void requestLogout(@NonNull final String userId, @Nullable final String accessToken,
                        @NonNull final LogoutCallback callback);

    interface LogoutCallback {
        void onSuccess();

        /**
         * Callback for AuthLogout requests
         *
         * @param exception the Gamebase exception
         */
        void onFailure(@Nullable final GamebaseException exception);
    }
}
