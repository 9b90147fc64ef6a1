/*
 * Implements the transfer-account operations by building a request from the caller's arguments
 * plus the app id and API version fixed at construction, and sending it through the shared
 * WebSocketManager. Each response handler takes the same three-way path: a transport exception is
 * passed on as is, an unsuccessful response is turned into a GamebaseException by GamebaseErrors,
 * and a successful one is parsed into a value object for onSuccess. Only renewTransferAccount
 * checks its input first, through isValidConfiguration and the password pattern, and fails through
 * the callback without sending anything.
 */
package com.pridalio.android.gamebase.accounttransfer;

import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.AskTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.IssueTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.RenewTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.TransferAccountWithIdPLoginRequest;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.auth.webview.GamebaseErrors;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;
import com.pridalio.android.gamebase.websocket.ApiResponse;
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback;

import java.util.regex.Pattern;

public final class TransferAccountClient implements TransferAccountApi {
    /**
     * Accepts ASCII letters, digits and the listed symbols, with '-' escaped and '~' included; the
     * * lets matches() accept the empty string, while a space or any non-ASCII letter fails the
     * whole match.
     */
    public static final String PASSWORD_PATTERN = "[a-zA-Z0-9!@#$%^&*()_+\\-=~]*";

    /**
     * Every operation sends through this one manager; apiVersion and appId are copied into each
     * request so callers never pass them.
     */
    private final WebSocketManager socket;
    private final String apiVersion;
    private final String appId;

    public TransferAccountClient(final WebSocketManager socket, final String apiVersion, final String appId) {
        this.socket = socket;
        this.apiVersion = apiVersion;
        this.appId = appId;
    }

    @Override
    public void askTransferAccount(final String userId, final String accessToken, final AskCallback callback) {
        // Read inside the anonymous callback below, so it must stay final or effectively final.
        final String TAG = "AuthTransfer";

        Logger.d(TAG, "askTransferAccount()");

        final AskTransferAccountRequest request = new AskTransferAccountRequest(userId, accessToken, apiVersion, appId);

        // Returns at once; the outcome reaches the caller's callback later, from onResponse.
        socket.request(request, new GamebaseApiCallback() {

            @Override
            public void onResponse(WebSocketClient client, ApiResponse response, GamebaseException e) {
                // A non-null exception means there is no usable response, so response is not read
                // on this path.
                if (e != null) {
                    Logger.d(TAG, "askTransferAccount failed(" + e.toString() + ").");
                    callback.onError(null, e);
                    return;
                }

                // The server answered but reported failure; the error is built from the response
                // under the operation name getTransferAccount.
                if (!response.isSuccessful()) {
                    Logger.v(TAG, "Request askTransferAccount failed (" + response.getResponseData() + ")");
                    GamebaseException error = GamebaseErrors.toGamebaseException("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", "getTransferAccount", response);
                    callback.onError(null, error);
                    return;
                }
                // The catch covers both parsing and the callback call, so an exception thrown from
                // callback.onSuccess also ends up in callback.onError.
                try {
                    // Only the transfer part of the response is re-serialized to JSON and parsed,
                    // so fields outside it never reach TransferAccountInfo.
                    final String responseData = JsonUtil.toJSONString(response.getTransfer());
                    TransferAccountInfo info = ValueObject.fromJson(responseData, TransferAccountInfo.class);
                    callback.onSuccess(info);
                } catch (Exception ex) {
                    Logger.e(TAG, "An exception occur when try to askTransferAccount : " + ex.getMessage());
                    // Reuses the handler parameter e, null on this path, for the wrapped parse
                    // error with code 4 in the AuthTransfer domain.
                    e = GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, ex);
                    callback.onError(null, e);
                }
            }
        });
    }

    /**
     * Same flow as askTransferAccount, differing only in the request type and the operation name
     * given to GamebaseErrors.
     */
    @Override
    public void issueTransferAccount(final String userId, final String accessToken, final IssueCallback callback) {
        final String TAG = "AuthTransfer";

        Logger.d(TAG, "issueTransferAccount()");

        final IssueTransferAccountRequest request = new IssueTransferAccountRequest(userId, accessToken, apiVersion, appId);

        socket.request(request, new GamebaseApiCallback() {

            @Override
            public void onResponse(WebSocketClient client, ApiResponse response, GamebaseException e) {
                if (e != null) {
                    Logger.d(TAG, "issueTransferAccount failed(" + e.toString() + ").");
                    callback.onError(null, e);
                    return;
                }

                if (!response.isSuccessful()) {
                    Logger.v(TAG, "Request issueTransferAccount failed (" + response.getResponseData() + ")");
                    GamebaseException error = GamebaseErrors.toGamebaseException("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", "issueTransferAccount", response);
                    callback.onError(null, error);
                    return;
                }
                try {
                    final String responseData = JsonUtil.toJSONString(response.getTransfer());
                    TransferAccountInfo info = ValueObject.fromJson(responseData, TransferAccountInfo.class);
                    callback.onSuccess(info);
                } catch (Exception ex) {
                    Logger.e(TAG, "An exception occur when try to issueTransferAccount : " + ex.getMessage());
                    e = GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, ex);
                    callback.onError(null, e);
                }
            }
        });
    }

    @Override
    public void renewTransferAccount(final String userId, final String accessToken, final TransferAccountRenewConfiguration configuration, final RenewCallback callback) {
        final String TAG = "AuthTransfer";
        RenewalModeType modeType = configuration.getRenewalModeType();
        RenewalTargetType targetType = configuration.getRenewalTargetType();
        String accountId = configuration.getAccountId();
        String accountPassword = configuration.getAccountPassword();

        Logger.d(TAG, "renewTransferAccount()");

        // Validation runs before any request exists; on failure the callback gets error code 3 and
        // the socket is never used. Example: password "abc 123" contains a space, fails the
        // pattern, and nothing is sent.
        if (!isValidConfiguration(configuration)) {
            callback.onError(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 3, "The Account Password should be alphabet or number or one of the !@#$%^&*()_+-=."));
            return;
        }

        // Mode, target type, account id and password all go into the request, including a null
        // password under AUTO mode.
        final RenewTransferAccountRequest request = new RenewTransferAccountRequest(userId, accessToken, modeType, targetType, accountId, accountPassword, apiVersion, appId);

        socket.request(request, new GamebaseApiCallback() {

            @Override
            public void onResponse(WebSocketClient client, ApiResponse response, GamebaseException e) {
                if (e != null) {
                    Logger.d(TAG, "renewTransferAccount failed(" + e.toString() + ").");
                    callback.onError(null, e);
                    return;
                }

                if (!response.isSuccessful()) {
                    Logger.v(TAG, "renewTransferAccount failed.(" + response.getResponseData() + ").");
                    GamebaseException error = GamebaseErrors.toGamebaseException("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", "renewTransferAccount", response);
                    callback.onError(null, error);
                    return;
                }

                try {
                    final String responseData = JsonUtil.toJSONString(response.getTransfer());
                    TransferAccountInfo info = ValueObject.fromJson(responseData, TransferAccountInfo.class);
                    callback.onSuccess(info);
                } catch (Exception ex) {
                    Logger.e(TAG, "An exception occurred from renewTransferAccount : " + ex.getMessage());
                    e = GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, ex);
                    callback.onError(null, e);
                }
            }
        });
    }

    @Override
    public void requestTransferAccountWithIdpLogin(final String accountId, final String accountPassword, final AuthProviderConfiguration authProviderConfiguration, final AuthProviderCredential authProviderCredential, final IdpLoginCallback callback) {
        final String TAG = "AuthTransfer";

        Logger.d(TAG, "requestTransferAccountWithIdpLogin()");

        // No local validation here; account id and password go to the server as given, with the
        // provider configuration and credential.
        final TransferAccountWithIdPLoginRequest request = new TransferAccountWithIdPLoginRequest(accountId, accountPassword, authProviderConfiguration, authProviderCredential, apiVersion, appId);

        socket.request(request, new GamebaseApiCallback() {

            @Override
            public void onResponse(WebSocketClient client, ApiResponse response, GamebaseException e) {
                if (e != null) {
                    Logger.d(TAG, "requestTransferAccountWithIdpLogin failed(" + e.toString() + ").");
                    callback.onError(null, e);
                    return;
                }

                if (!response.isSuccessful()) {
                    Logger.v(TAG, "requestTransferAccountWithIdpLogin failed.(" + response.getResponseData() + ").");
                    GamebaseException error = GamebaseErrors.toGamebaseException("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", "transferAccountWithIdPLogin", response);
                    callback.onError(null, error);
                    return;
                }

                try {
                    // Unlike the other three, parses the whole response data as an AuthToken
                    // instead of re-serializing the transfer part.
                    AuthToken info = ValueObject.fromJson(response.getResponseData(), AuthToken.class);
                    callback.onSuccess(info);
                } catch (Exception ex) {
                    Logger.e(TAG, "An exception occurred from requestTransferAccountWithIdpLogin : " + ex.getMessage());
                    e = GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, ex);
                    callback.onError(null, e);
                }
            }
        });
    }

    /**
     * Skips the pattern only when the password is null and the mode is AUTO; every other case
     * hands the password, null or not, to isValidPassword. Example: AUTO with "pw!1" is still
     * checked and passes; a non-AUTO mode with "pw 1" fails.
     */
    public boolean isValidConfiguration(final TransferAccountRenewConfiguration config) {
        if ((config.getAccountPassword() == null) && (config.getRenewalModeType() == RenewalModeType.AUTO)) {
            return true;
        }
        return isValidPassword(config.getAccountPassword());
    }

    /**
     * Compiles the pattern on each call and requires the whole string to match; password must be
     * non-null, since Pattern.matcher throws NullPointerException on null.
     */
    public boolean isValidPassword(final String password) {
        return Pattern.compile(PASSWORD_PATTERN).matcher(password).matches();
    }

}
