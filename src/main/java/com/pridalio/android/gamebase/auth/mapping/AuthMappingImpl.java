/*
 * Adds and removes links between a user and an identity provider by sending requests through the
 * injected WebSocketManager, and turns each reply into an AuthToken callback. requestAddMapping
 * and requestAddMappingForcibly build the same request type, differing in the force flag and in
 * the extra forcing mapping key. requestRemoveMapping sends a removal request for a provider name.
 * The three reply handlers share one sequence: parse an AuthToken from the body, forward any
 * transport exception, turn an unsuccessful response into an exception, reject an unparsed token
 * with code 3999, and otherwise call onSuccess.
 */
package com.pridalio.android.gamebase.auth.mapping;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.websocket.ApiResponse;
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback;
import com.pridalio.android.gamebase.auth.webview.GamebaseErrors;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.AddMappingRequest;
import com.pridalio.android.gamebase.auth.request.RemoveMappingRequest;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;

public final class AuthMappingImpl implements AuthMappingApi {

    /**
     * Set once in the constructor and copied into every add and remove request built here.
     */
    private final WebSocketManager socket;
    private final String serverApiVersion;
    private final String appId;

    public AuthMappingImpl(@NonNull final WebSocketManager gamebaseWebSocket,
                           @NonNull final String serverApiVersion,
                           @NonNull final String appId) {
        socket = gamebaseWebSocket;
        this.serverApiVersion = serverApiVersion;
        this.appId = appId;
    }

    @Override
    public void requestAddMapping(
            @NonNull final String userId,
            @Nullable final String accessToken,
            @NonNull final AuthProviderConfiguration authProviderConfiguration,
            @NonNull final AuthProviderCredential authProviderCredential,
            @NonNull final AddMappingCallback callback
    ) {
        Logger.d("AuthMapping", "requestAddMapping()");
        // The user id, configuration and credential are checked before the request is built;
        // accessToken may be null and goes into the request as given.
        Preconditions.checkNotNull(userId, "userId");
        Preconditions.checkNotNull(authProviderConfiguration, "providerConfiguration");
        Preconditions.checkNotNull(authProviderCredential, "providerCredential");

        // The false argument is the force flag; the forcible variant passes true together with a
        // forcing mapping key.
        final AddMappingRequest addMappingRequest = new AddMappingRequest(
                userId, accessToken, false, authProviderConfiguration, authProviderCredential, serverApiVersion, appId
        );

        socket.request(addMappingRequest, new GamebaseApiCallback() {

            @Override
            public void onResponse(WebSocketClient webSocket, ApiResponse response, GamebaseException e) {
                // The body is parsed before any check so that failure callbacks can still return a
                // token the server included; a null response throws inside the try and leaves
                // authToken null.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(response.getResponseData(), AuthToken.class);
                } catch (Exception exception) {
                    Logger.v("AuthMapping", exception.getMessage());
                }

                if (e != null) {
                    callback.onFailure(authToken, e);
                    return;
                }

                // Without an exception, a null response throws here rather than reaching the
                // callback.
                Preconditions.checkNotNull(response, "response");
                if (!response.isSuccessful()) {
                    Logger.v("AuthMapping",
                            "Request addMapping failed (" + response.getResponseData() + ")");

                    GamebaseException gamebaseException = GamebaseErrors.createException("com.pridalio.android.gamebase.auth.mapping.AuthMapping",
                            "addMapping", response);
                    callback.onFailure(authToken, gamebaseException);
                    return;
                }

                Logger.d("AuthMapping", "Request addMapping successful");
                Logger.i("AuthMapping", "authToken received");
                // A successful reply without a parsable token is reported as a code 3999 failure,
                // so onSuccess always gets a non-null token.
                if (authToken == null) {
                    callback.onFailure(null, GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.mapping.AuthMapping", 3999, "Failed to parse authToken."));
                    return;
                }
                callback.onSuccess(authToken);
            }
        });
    }

    @Override
    public void requestAddMappingForcibly(
            @NonNull final String userId,
            @Nullable final String accessToken, @Nullable final String forcingMappingKey,
            @NonNull final AuthProviderConfiguration authProviderConfiguration,
            @NonNull final AuthProviderCredential authProviderCredential,
            @NonNull final AddMappingCallback callback
    ) {
        Logger.d("AuthMapping", "requestAddMapping forcibly()");

        // This variant checks userId and forcingMappingKey; the configuration and credential are
        // passed to the request as given.
        Preconditions.checkNotNull(userId, "userId");
        Preconditions.checkNotNull(forcingMappingKey, "forcingMappingKey");

        // Passing true with the key asks for a forced mapping; the reply is handled exactly as in
        // requestAddMapping, including the addMapping operation name in errors.
        final AddMappingRequest addMappingRequest = new AddMappingRequest(
                userId, accessToken, true, forcingMappingKey, authProviderConfiguration, authProviderCredential, serverApiVersion, appId
        );

        socket.request(addMappingRequest, new GamebaseApiCallback() {
            @Override
            public void onResponse(WebSocketClient webSocket, ApiResponse response, GamebaseException e) {
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(response.getResponseData(), AuthToken.class);
                } catch (Exception exception) {
                    Logger.v("AuthMapping", exception.getMessage());
                }

                if (e != null) {
                    callback.onFailure(authToken, e);
                    return;
                }

                Preconditions.checkNotNull(response, "response");
                if (!response.isSuccessful()) {
                    Logger.v("AuthMapping",
                            "Request addMapping failed (" + response.getResponseData() + ")");

                    GamebaseException gamebaseException = GamebaseErrors.createException("com.pridalio.android.gamebase.auth.mapping.AuthMapping",
                            "addMapping", response);
                    callback.onFailure(authToken, gamebaseException);
                    return;
                }

                Logger.d("AuthMapping", "Request addMapping successful");
                Logger.i("AuthMapping", "authToken received");
                if (authToken == null) {
                    callback.onFailure(null, GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.mapping.AuthMapping", 3999, "Failed to parse authToken."));
                    return;
                }
                callback.onSuccess(authToken);
            }
        });
    }

    @Override
    public void requestRemoveMapping(
            @NonNull final String providerName,
            @NonNull final String userId,
            @Nullable final String accessToken,
            @NonNull final RemoveMappingCallback callback
    ) {
        Logger.d("AuthMapping", "requestRemoveMapping()");

        // All three of providerName, userId and accessToken must be non-null here, while the add
        // methods accept a null accessToken.
        Preconditions.checkNotNull(providerName, "providerName");
        Preconditions.checkNotNull(userId, "userId");
        Preconditions.checkNotNull(accessToken, "accessToken");

        final RemoveMappingRequest removeMappingRequest = new RemoveMappingRequest(
                providerName, userId, accessToken, serverApiVersion, appId);

        socket.request(removeMappingRequest, new GamebaseApiCallback() {
            @Override
            public void onResponse(@NonNull WebSocketClient webSocket, @Nullable ApiResponse response,
                                 @Nullable GamebaseException e) {
                // Removal also answers with a token, which is parsed up front just as in the add
                // handlers.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(response.getResponseData(), AuthToken.class);
                } catch (Exception exception) {
                    Logger.v("AuthMapping", exception.getMessage());
                }

                if (e != null) {
                    callback.onFailure(authToken, e);
                    return;
                }

                // As in the add handlers, a null response without an exception throws here instead
                // of calling back.
                Preconditions.checkNotNull(response, "response");
                if (!response.isSuccessful()) {
                    Logger.v("AuthMapping",
                            "Request removeMapping failed (" + response.getResponseData() + ")");

                    // Errors carry the removeMapping operation name, so they can be told apart
                    // from add failures that share the same class name.
                    GamebaseException gamebaseException = GamebaseErrors.createException("com.pridalio.android.gamebase.auth.mapping.AuthMapping",
                            "removeMapping", response);
                    callback.onFailure(authToken, gamebaseException);
                    return;
                }

                Logger.d("AuthMapping", "Request removeMapping successful");
                Logger.i("AuthMapping", "authToken received");
                // A successful removal whose body did not parse is still delivered as a code 3999
                // failure rather than as a null token.
                if (authToken == null) {
                    callback.onFailure(null, GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.mapping.AuthMapping", 3999, "Failed to parse authToken."));
                    return;
                }
                callback.onSuccess(authToken);
            }
        });
    }
}
