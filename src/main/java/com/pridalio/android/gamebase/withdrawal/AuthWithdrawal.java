/*
 * Sends account-withdrawal requests over a WebSocketManager and turns each asynchronous reply into
 * a listener or callback call. All three operations build a request object from the caller's user
 * id and access token plus the server API version and app id fixed at construction. Each sends it
 * with webSocket.request and, in the reply callback, checks the transport error first and then the
 * response's success flag. Permanent withdrawal also accepts one specific result code as success.
 * Temporary withdrawal parses the response data into an AuthToken to extract its withdrawal info,
 * while cancellation needs only the success flag. Server-side failures become a GamebaseException
 * through GamebaseErrors.fromResponse.
 */
package com.pridalio.android.gamebase.withdrawal;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.websocket.ApiResponse;
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.CancelTemporaryWithdrawalRequest;
import com.pridalio.android.gamebase.auth.request.TemporaryWithdrawalRequest;
import com.pridalio.android.gamebase.auth.request.WithdrawRequest;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;
import com.pridalio.android.gamebase.auth.webview.GamebaseErrors;

/**
 * Implements both interfaces, so one instance serves permanent withdrawal, temporary withdrawal
 * and its cancellation.
 */
public class AuthWithdrawal implements WithdrawalClient, WithdrawalService {
    public static final String TAG = "AuthWithdraw";
    /**
     * Passed as the source name to every GamebaseException this class builds, both the 3999 errors
     * and those from GamebaseErrors.fromResponse.
     */
    public static final String CLASS_NAME = "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw";

    /**
     * All three operations send through this manager and receive their replies asynchronously in a
     * GamebaseApiCallback.
     */
    private final WebSocketManager webSocket;
    /**
     * Fixed per instance and copied into every request object next to the caller's user id and
     * token.
     */
    private final String serverApiVersion;
    private final String appId;

    public AuthWithdrawal(WebSocketManager webSocket, String serverApiVersion, String appId) {
        this.webSocket = webSocket;
        this.serverApiVersion = serverApiVersion;
        this.appId = appId;
    }

    @Override
    public void requestWithdraw(final String userId,
                                final String accessToken,
                                final WithdrawResultListener listener) {
        Logger.d(TAG, "requestWithdraw()");

        // Only userId is checked here; accessToken goes into the request as given.
        Preconditions.checkNotNull(userId, "userId");
        WithdrawRequest request = new WithdrawRequest(
                userId, accessToken, serverApiVersion, appId);
        webSocket.request(request, new GamebaseApiCallback() {
            @Override
            public void onResponse(WebSocketClient ws, ApiResponse response, GamebaseException error) {
                // A transport error is forwarded unchanged and ends processing before the response
                // is read.
                if (error != null) {
                    listener.onFailure(error);
                    return;
                }

                Preconditions.checkNotNull(response, "response");

                // The error code -4100401 is also treated as a successful withdrawal.
                boolean isSuccess = response.isSuccessful() ||
                        response.getResultCode() == -4100401;
                if (!isSuccess) {
                    Logger.v(TAG, "Request withdraw failed (" + response.getResponseData() + ")");
                    GamebaseException exception = GamebaseErrors.fromResponse(CLASS_NAME, "withdraw", response);
                    listener.onFailure(exception);
                    return;
                }

                Logger.d(TAG, "Request withdraw successful");
                listener.onSuccess();
            }
        });
    }

    @Override
    public void requestTemporaryWithdrawal(String userId,
                                           final String accessToken,
                                           final TemporaryWithdrawalCallback callback) {
        Logger.d(TAG, "requestTemporaryWithdrawal()");

        TemporaryWithdrawalRequest request = new TemporaryWithdrawalRequest(userId, accessToken, serverApiVersion, appId);
        webSocket.request(request, new GamebaseApiCallback() {
            @Override
            public void onResponse(WebSocketClient ws, ApiResponse response, GamebaseException error) {
                // Unlike requestWithdraw, the error is judged with Gamebase.isSuccess rather than
                // a null check, and a null response is reported as a failure with code 3999.
                if (!Gamebase.isSuccess(error)) {
                    callback.onFailure(error);
                    return;
                }

                if (response == null) {
                    callback.onFailure(GamebaseError.newErrorWithAppendMessage(CLASS_NAME, 3999, "'response' is null!"));
                    return;
                }

                if (response.isSuccessful()) {
                    AuthToken authToken = null;
                    // A parse exception is only logged, so authToken stays null and the else
                    // branch below reports code 3999 with the response text.
                    try {
                        authToken = ValueObject.fromJson(response.getResponseData(), AuthToken.class);
                    } catch (Exception e) {
                        Logger.v(TAG, e.getMessage());
                    }

                    // A token that lacks TemporaryWithdrawalInfo counts as a failure, even though
                    // the server marked the response successful.
                    if (authToken != null && authToken.getTemporaryWithdrawalInfo() != null) {
                        Logger.d(TAG, "Request temporary withdrawal successful");
                        callback.onSuccess(authToken.getTemporaryWithdrawalInfo());
                    } else {
                        callback.onFailure(GamebaseError.newErrorWithAppendMessage(CLASS_NAME, 3999, "Failed to get TemporaryWithdrawalInfo from response : " + response.toString()));
                    }
                } else {
                    Logger.w(TAG, "Request temporary withdrawal failed (" + response.getResponseData() + ")");
                    // The api name "withdraw" is used for failures of all three operations.
                    GamebaseException exception = GamebaseErrors.fromResponse(CLASS_NAME, "withdraw", response);
                    callback.onFailure(exception);
                }
            }
        });
    }

    @Override
    public void cancelTemporaryWithdrawal(String userId,
                                          final String accessToken,
                                          final WithdrawCallback callback) {
        Logger.d(TAG, "cancelTemporaryWithdrawal()");

        CancelTemporaryWithdrawalRequest request = new CancelTemporaryWithdrawalRequest(userId, accessToken, serverApiVersion, appId);
        webSocket.request(request, new GamebaseApiCallback() {
            @Override
            public void onResponse(WebSocketClient ws, ApiResponse response, GamebaseException error) {
                if (!Gamebase.isSuccess(error)) {
                    callback.onFailure(error);
                    return;
                }
                if (response == null) {
                    callback.onFailure(GamebaseError.newErrorWithAppendMessage(CLASS_NAME, 3999, "'response' is null!"));
                    return;
                }

                // Nothing is parsed for cancellation; the success flag alone decides the outcome.
                if (response.isSuccessful()) {
                    Logger.d(TAG, "Cancel temporary withdrawal successful");
                    callback.onSuccess();
                } else {
                    Logger.w(TAG, "Cancel temporary withdrawal failed (" + response.getResponseData() + ")");
                    GamebaseException exception = GamebaseErrors.fromResponse(CLASS_NAME, "withdraw", response);
                    callback.onFailure(exception);
                }
            }
        });
    }
}
