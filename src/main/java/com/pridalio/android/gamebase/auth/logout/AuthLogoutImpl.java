/*
 * Sends a logout request for a user through the injected WebSocketManager and reports the outcome
 * to a LogoutCallback. The request combines the user id and the optional access token with the
 * server API version and app id fixed at construction. The reply handler checks for a transport
 * exception first, then for an unsuccessful response, and only then calls onSuccess. No body is
 * parsed, because a logout returns nothing to the caller.
 */
package com.pridalio.android.gamebase.auth.logout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.websocket.ApiResponse;
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback;
import com.pridalio.android.gamebase.auth.webview.GamebaseErrors;
import com.pridalio.android.gamebase.auth.request.LogoutRequest;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;

public class AuthLogoutImpl implements AuthLogoutApi {

    // tag name for the log output
    public static final String logoutTag = "AuthLogout";
    // class name passed when creating exceptions
    public static final String logoutClassName = "com.pridalio.android.gamebase.auth.logout.AuthLogout";

    private final WebSocketManager socket;
    private final String serverApiVersion;
    private final String appId;

    public AuthLogoutImpl(
            @NonNull final WebSocketManager gamebaseWebSocket,
            @NonNull final String serverApiVersion,
            @NonNull final String appId
    ) {
        socket = gamebaseWebSocket;
        this.serverApiVersion = serverApiVersion;
        this.appId = appId;
    }

    @Override
    public void requestLogout(
            @NonNull final String userId,
            @Nullable final String accessToken,
            @NonNull final LogoutCallback callback
    ) {
        // The interface declares accessToken @Nullable, and this method passes it on as given.
        Logger.d(logoutTag, "requestLogout()");

        // Only userId is required; a null userId throws here before any request is sent.
        Preconditions.checkNotNull(userId, "userId");

        final LogoutRequest logoutRequest = new LogoutRequest(userId, accessToken, serverApiVersion, appId);
        socket.request(logoutRequest, new GamebaseApiCallback() {
            @Override
            public void onResponse(@NonNull WebSocketClient webSocket, @Nullable ApiResponse response,
                                 @Nullable GamebaseException e) {
                // A transport exception is forwarded unchanged, before the response is examined.
                if (e != null) {
                    callback.onFailure(e);
                    return;
                }

                // Reaching this point without an exception, a null response throws from
                // Preconditions inside the handler, so neither callback method is called.
                Preconditions.checkNotNull(response, "response");
                if (!response.isSuccessful()) {
                    Logger.v(AuthLogoutImpl.logoutTag,
                            "Request logout failed (" + response.getResponseData() + ")");

                    // A server-side rejection becomes a GamebaseException built from the response,
                    // tagged with the logout class name and the logout operation name.
                    GamebaseException gamebaseException = GamebaseErrors.createException(AuthLogoutImpl.logoutClassName,
                            "logout", response);
                    callback.onFailure(gamebaseException);
                    return;
                }

                Logger.d(AuthLogoutImpl.logoutTag, "Request logout successful");
                callback.onSuccess();
            }
        });
    }
}
