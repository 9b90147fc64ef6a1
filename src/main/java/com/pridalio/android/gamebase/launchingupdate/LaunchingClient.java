/*
 * Sends the two launching requests, status only and full info, through the shared WebSocketManager
 * and turns each ApiResponse into a typed result for a GamebaseDataCallback. Both methods build
 * their request from the same inputs: the server API version and app id from GamebaseSystemInfo,
 * plus the user id, access token and cache time from the LaunchingConfigProvider set through
 * setProvider. Each response handler passes a transport exception through unchanged, parses the
 * response data as LaunchingInfo on success, and converts an unsuccessful response into a
 * GamebaseException. LaunchingManager and its LaunchingScheduler share one instance of this
 * client.
 */
package com.pridalio.android.gamebase.launchingupdate;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;
import com.pridalio.android.gamebase.websocket.ApiResponse;
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback;
import com.pridalio.android.gamebase.launching.GetLaunchingRequest;
import com.pridalio.android.gamebase.launching.GetLaunchingStatusRequest;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

public final class LaunchingClient {
    private static final String TAG = "LaunchingClient";

    /**
     * Read again on every request, so replacing the provider affects only requests made after the
     * change.
     */
    private LaunchingConfigProvider provider;

    public LaunchingClient() {

    }

    public void setProvider(LaunchingConfigProvider provider) {
        this.provider = provider;
    }

    /**
     * Asks only for the status, but the response data is still parsed as a full LaunchingInfo and
     * only its status is handed to the callback.
     */
    public void requestLaunchingStatus(final GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d(TAG,
                "requestGetLaunchingStatus()");

        final GamebaseApiCallback gamebaseApiCallback = new GamebaseApiCallback() {
            @Override
            public void onResponse(WebSocketClient webSocketClient,
                                   ApiResponse apiResponse,
                                   GamebaseException exception) {
                // Starts as the transport exception and is replaced by a converted server error
                // only when the transport succeeded but the response reports failure.
                GamebaseException error = exception;
                LaunchingStatus launchingStatus = null;

                if (exception == null) {
                    // A null exception is taken to mean a response exists; this fails fast if the
                    // transport reports neither.
                    Preconditions.checkNotNull(apiResponse, "response");

                    if (apiResponse.isSuccessful() == true) {
                        Logger.v(TAG, "Request getLaunchingStatus successful.");

                        LaunchingInfo launchingInfo = ValueObject.fromJson(apiResponse.getResponseData(), LaunchingInfo.class);

                        launchingStatus = launchingInfo.getStatus();
                    } else {
                        Logger.v(TAG, "Request getLaunchingStatus failed (" + apiResponse.getResponseData() + ")");

                        error = apiResponse.toGamebaseException("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunchingStatus");
                    }
                }

                // A null callback is allowed; the request is then sent and only logged.
                if (callback != null) {
                    callback.onCallback(launchingStatus, error);
                }
            }
        };

        // With no provider, the request goes out with a null access token and zero cache time.
        String accessToken = null;
        long cacheTimeMillis = 0;
        if (provider != null) {
            accessToken = provider.getAccessToken();
            cacheTimeMillis = provider.getCacheTimeMillis();
        }

        // Both values come from the process-wide GamebaseSystemInfo singleton and are read at
        // request time, not kept by this client.
        String gamebaseServerVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        String appId = GamebaseSystemInfo.getInstance().getAppId();
        String userId = provider.getUserId();

        GetLaunchingStatusRequest launchingStatusRequest =
                new GetLaunchingStatusRequest(userId, cacheTimeMillis,
                        gamebaseServerVersion, appId, accessToken);

        // Results reach the caller only through gamebaseApiCallback, never as a return value.
        WebSocketManager.getInstance().request(launchingStatusRequest, gamebaseApiCallback);
    }

    /**
     * Same request inputs as requestLaunchingStatus, but the parsed LaunchingInfo itself is handed
     * to the callback.
     */
    public void requestLaunchingInfo(final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG,
                "requestGetLaunching()");

        final GamebaseApiCallback gamebaseApiCallback = new GamebaseApiCallback() {
            @Override
            public void onResponse(WebSocketClient gamebaseWebSocketClient,
                                   ApiResponse response,
                                   GamebaseException exception) {
                // Unlike the status handler, a transport exception ends handling here and is
                // reported with a null result before the response is touched.
                if (exception != null) {
                    if (callback != null) {
                        callback.onCallback(null, exception);
                    }
                    return;
                }

                Preconditions.checkNotNull(response, "response");

                GamebaseException error = null;
                LaunchingInfo launchingInfo = null;

                if (response.isSuccessful() == true) {
                    Logger.v(TAG, "Request getLaunching successful.");

                    launchingInfo = ValueObject.fromJson(response.getResponseData(), LaunchingInfo.class);
                } else {
                    Logger.v(TAG, "Request getLaunching failed (" + response.getResponseData() + ")");

                    error = response.toGamebaseException("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunching");
                }

                if (callback != null) {
                    callback.onCallback(launchingInfo, error);
                }
            }
        };

        // Same fallback as in requestLaunchingStatus: with no provider the token stays null and
        // the cache time zero.
        String accessToken = null;
        long cacheTimeMillis = 0;
        if (provider != null) {
            accessToken = provider.getAccessToken();
            cacheTimeMillis = provider.getCacheTimeMillis();
        }

        String gamebaseServerVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        String appId = GamebaseSystemInfo.getInstance().getAppId();
        String userId = provider.getUserId();

        // Argument order matches GetLaunchingStatusRequest: user id, cache time, server version,
        // app id, token.
        GetLaunchingRequest launchingRequest =
                new GetLaunchingRequest(userId, cacheTimeMillis,
                        gamebaseServerVersion, appId, accessToken);

        WebSocketManager.getInstance().request(launchingRequest, gamebaseApiCallback);
    }
}
