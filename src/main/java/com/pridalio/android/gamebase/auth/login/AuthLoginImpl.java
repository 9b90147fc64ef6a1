/*
 * Sends token and identity-provider login requests through the injected WebSocketManager and maps
 * each asynchronous reply to the caller's callback. Both methods build a request from their
 * arguments plus the server API version and app id fixed at construction. The reply handler first
 * tries to parse an AuthToken from the response body. It then checks, in order, for a transport
 * exception, an unsuccessful response and an unparsed body. Only a successful response with a
 * parsed token reaches onSuccess, and token login also tells the caller whether to retry and
 * whether to log out first.
 */
package com.pridalio.android.gamebase.auth.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.websocket.ApiResponse;
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback;
import com.pridalio.android.gamebase.auth.webview.GamebaseErrors;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.IdpLoginRequest;
import com.pridalio.android.gamebase.auth.request.TokenLoginRequest;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;

import java.util.Map;

public final class AuthLoginImpl implements AuthLoginApi {
    public static final String loginTag = "AuthLogin";
    /**
     * Passed as the source name to the exception factories in both methods, so errors from either
     * login path carry this name.
     */
    public static final String loginClassName = "com.pridalio.android.gamebase.auth.login.AuthLogin";

    /**
     * Named values for the logout flag of TokenLoginCallback.onFailure; this class passes
     * clearSession, which is false, on transport errors, missing responses and unparsed bodies.
     */
    public static final boolean keepSession = true;
    public static final boolean clearSession = false;

    /**
     * The three fields are set once in the constructor and copied into every request built by
     * either method.
     */
    private final WebSocketManager socket;
    private final String serverApiVersion;
    private final String appId;

    public AuthLoginImpl(
            @NonNull final WebSocketManager gamebaseWebSocket,
            @NonNull final String serverApiVersion,
            @NonNull final String appId
    ) {
        socket = gamebaseWebSocket;
        this.serverApiVersion = serverApiVersion;
        this.appId = appId;
    }

    @Override
    public void requestTokenLogin(
            @NonNull final String providerName,
            @NonNull final String accessToken,
            @Nullable final Map<String, Object> authExtraParams,
            @NonNull final TokenLoginCallback callback
    ) {
        Logger.d(loginTag, "requestTokenLogin()");

        // A null provider name or token throws here before any request is built; authExtraParams
        // may be null and goes into the request as given.
        Preconditions.checkNotNull(providerName, "providerName");
        Preconditions.checkNotNull(accessToken, "accessToken");

        final TokenLoginRequest tokenLoginRequest = new TokenLoginRequest(providerName, accessToken, authExtraParams
                , serverApiVersion, appId);
        socket.request(tokenLoginRequest, new GamebaseApiCallback() {
            @Override
            public void onResponse(final WebSocketClient webSocket, final ApiResponse response, final GamebaseException e) {
                // Parsing runs before any check so that failure callbacks can still carry a token
                // the body held; if response is null, getResponseData throws and the catch leaves
                // authToken null.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(response.getResponseData(), AuthToken.class);
                } catch (Exception exception) {
                    Logger.v(AuthLoginImpl.loginTag, exception.getMessage());
                }

                // A transport exception always reports retry true and logout false, whatever token
                // was parsed.
                if (e != null) {
                    callback.onFailure(authToken, e, true, AuthLoginImpl.clearSession);
                    return;
                }

                // With neither an exception nor a response there is nothing to inspect, so a code
                // 3999 error is built, reported internally under the access-token login API name,
                // and delivered as retryable without logout.
                if (response == null) {
                    Logger.w(AuthLoginImpl.loginTag,
                            "GamebaseException is null but response is null, too!");
                    GamebaseException gamebaseException = GamebaseError.newErrorWithAppendMessage(
                            AuthLoginImpl.loginClassName,
                            3999,
                            "GamebaseException is null but response is null, too!");

                    String api = "AuthLogin.loginWithGamebaseAccessToken";
                    String errorMessage = "GamebaseException is null but response is null, too!";
                    GamebaseInternalReportKt.reportInternal(api, errorMessage, gamebaseException, null);

                    callback.onFailure(null, gamebaseException, true, AuthLoginImpl.clearSession);
                    return;
                }

                if (!response.isSuccessful()) {
                    Logger.v(AuthLoginImpl.loginTag,
                            "Request tokenLogin failed (" + response.getResponseData() + ")");

                    // Here the server decides both flags: retry comes from isResetAuthToken, and
                    // the local clearSession, which hides the constant, comes from
                    // isResetLastLoggedInProvider. For example, a reply with resetAuthToken true
                    // and resetLastLoggedInProvider false yields onFailure(token, exception, true,
                    // false).
                    boolean retry = response.isResetAuthToken();
                    boolean clearSession = response.isResetLastLoggedInProvider();

                    GamebaseException gamebaseException = GamebaseErrors.createException(AuthLoginImpl.loginClassName,
                            "tokenLogin", response);
                    callback.onFailure(authToken, gamebaseException, retry, clearSession);
                    return;
                }

                Logger.d(AuthLoginImpl.loginTag, "Request tokenLogin successful");
                Logger.i(AuthLoginImpl.loginTag, "authToken received");
                // If the body failed to parse, it is reported under code 3999 like the
                // missing-response case, so onSuccess never receives null.
                if (authToken == null) {
                    callback.onFailure(null, GamebaseError.newErrorWithAppendMessage(
                            AuthLoginImpl.loginClassName, 3999, "Failed to parse authToken."),
                            true, AuthLoginImpl.clearSession);
                    return;
                }
                callback.onSuccess(authToken);
            }
        });
    }

    @Override
    public void requestIdpLogin(
            @NonNull final AuthProviderConfiguration authProviderConfiguration,
            @NonNull final AuthProviderCredential authProviderCredential,
            @NonNull final IdpLoginCallback callback
    ) {
        // Unlike token login, failures here carry no retry or logout flags, only the token, if
        // any, and the exception.
        Logger.d(loginTag, "requestLoginWithIdPCredential()");
        Preconditions.checkNotNull(authProviderConfiguration, "authProviderConfiguration");
        Preconditions.checkNotNull(authProviderCredential, "authProviderCredential");

        final IdpLoginRequest idpLoginRequest = new IdpLoginRequest(
                authProviderConfiguration,
                authProviderCredential,
                serverApiVersion, appId
        );
        socket.request(idpLoginRequest, new GamebaseApiCallback() {
            @Override
            public void onResponse(WebSocketClient webSocket, ApiResponse response, GamebaseException e) {
                // As in token login, the body is parsed before any check so that failure callbacks
                // can pass along a token; a null response leaves authToken null through the catch.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(response.getResponseData(), AuthToken.class);
                } catch (Exception exception) {
                    Logger.v(AuthLoginImpl.loginTag, exception.getMessage());
                }

                if (e != null) {
                    callback.onFailure(authToken, e);
                    return;
                }

                // Without an exception, a null response throws here inside the handler instead of
                // reaching the callback.
                Preconditions.checkNotNull(response, "response");
                if (!response.isSuccessful()) {
                    Logger.v(AuthLoginImpl.loginTag,
                            "Request idpLogin failed (" + response.getResponseData() + ")");

                    GamebaseException gamebaseException = GamebaseErrors.createException(AuthLoginImpl.loginClassName,
                            "tokenLogin", response);
                    callback.onFailure(authToken, gamebaseException);
                    return;
                }

                Logger.d(AuthLoginImpl.loginTag, "Request idpLogin successful");
                Logger.i(AuthLoginImpl.loginTag, "authToken received");
                // A successful reply whose body did not parse becomes a code 3999 failure, so
                // onSuccess never receives null.
                if (authToken == null) {
                    callback.onFailure(null, GamebaseError.newErrorWithAppendMessage(
                            AuthLoginImpl.loginClassName, 3999, "Failed to parse authToken."));
                    return;
                }
                callback.onSuccess(authToken);
            }
        });
    }
}
