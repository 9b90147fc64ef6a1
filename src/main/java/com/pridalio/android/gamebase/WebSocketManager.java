/*
 * Sends WebSocket requests with a per-request timeout and retries, and turns incoming server
 * messages into server push data. request starts a daemon Timer keyed by the request's transaction
 * id, then sendWithRetry sends it. A failed retryable attempt is re-sent 500 ms later on the
 * executor. The first of a final response or the timeout takes the key from pendingTimers and
 * calls the callback; the other finds no key and is dropped. init must run first because it
 * creates the socket and executor that the other methods use.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;
import com.pridalio.android.gamebase.base.websocket.WebSocketConnectCallback;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.websocket.ApiResponse;
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback;
import com.pridalio.android.gamebase.websocket.WebSocket;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WebSocketManager {

    private static class SingletonHolder {
        private static final WebSocketManager INSTANCE = new WebSocketManager();
    }

    /**
     * Each request gets 10000 ms from the time request is called, retries included.
     */
    private static long requestTimeoutMillis = 10000;

    /**
     * A key present here means the request has not yet been answered or timed out; removing it
     * decides which path calls the callback.
     */
    private final Map<String, Timer> pendingTimers = new ConcurrentHashMap<>();
    private WebSocket webSocket;
    private ScheduledExecutorService executor;

    public boolean isConnected() {
        if (webSocket == null) {
            Logger.e("GamebaseWebSocket", "WebSocket instance is not initialized. " + "Please initialize first.");
            return false;
        }
        return webSocket.isConnected();
    }

    private WebSocketManager() {
    }

    public static WebSocketManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void sendWithRetry(final WebSocketRequest request, final GamebaseApiCallback callback) {
        webSocket.request(request, new GamebaseApiCallback() {
            @Override
            public void onResponse(WebSocketClient webSocketClient, ApiResponse apiResponse, GamebaseException exception) {
                // A failure that may still retry bumps the count, schedules another send and
                // returns without touching the timer. A failure that cannot retry falls through
                // and is delivered with its exception.
                if (exception != null) {
                    Logger.d("GamebaseWebSocket", "[" + webSocketClient.getName() + "] Request failed");
                    if (request.isRetryable()) {
                        request.increaseRetryCount();
                        Logger.d("GamebaseWebSocket", "Request retry (" + request.getRetryCount() + ")");
                        scheduleRetry(request, callback, 500);
                        return;
                    }
                }

                // If the timeout already removed the key, this late response is dropped. Retries
                // are not stopped by the timeout; their results end here.
                if (pendingTimers.containsKey(request.getTransactionId())) {
                    Timer timer = pendingTimers.remove(request.getTransactionId());
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (callback != null) {
                        callback.onResponse(webSocketClient, apiResponse, exception);
                    }
                }
            }
        });
    }

    /**
     * A null pool falls back to a new four-thread scheduled executor, so scheduleRetry has an
     * executor either way.
     */
    public void init(final String serverUrl, final ScheduledExecutorService scheduledThreadPool) {
        this.webSocket = new WebSocket.WebSocketBuilder().setServerUrl(serverUrl).build();
        this.executor = scheduledThreadPool;
        if (this.executor == null) {
            this.executor = new ScheduledThreadPoolExecutor(4);
        }
    }

    /**
     * Before init there is no socket, so the call only logs and returns without calling the
     * callback.
     */
    public void connect(final WebSocketConnectCallback callback) {
        Logger.d("GamebaseWebSocket", "connect()");
        if (webSocket == null) {
            return;
        }
        webSocket.connect(callback);
    }

    public void disconnect() {
        Logger.i("GamebaseWebSocket", "[WebSocket] disconnect");
        if (webSocket == null) {
            return;
        }
        webSocket.disconnect();
    }

    public void request(final WebSocketRequest request, final GamebaseApiCallback callback) {
        Logger.d("GamebaseWebSocket", "request()");
        // A daemon timer thread does not keep the process alive. Example: a request that keeps
        // failing is re-sent every 500 ms; at 10000 ms this task calls back with error 101 and
        // trackingTime.
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (pendingTimers.containsKey(request.getTransactionId())) {
                    pendingTimers.remove(request.getTransactionId());
                    if (callback != null) {
                        GamebaseException e = GamebaseError.newError("com.pridalio.android.gamebase" + ".GamebaseWebSocket", 
                            101);
                        e.putExtra("trackingTime", "" + System.currentTimeMillis());
                        callback.onResponse(webSocket.getClient(), null, e);
                    }
                }
            }
        }, requestTimeoutMillis);
        // The key is stored before the first send, so a fast response can find and cancel this
        // timer.
        pendingTimers.put(request.getTransactionId(), timer);
        sendWithRetry(request, callback);
    }

    /**
     * The returned future is not kept, so a scheduled retry cannot be cancelled from here.
     */
    private ScheduledFuture scheduleRetry(final WebSocketRequest request, final GamebaseApiCallback callback, long delayInMilliSeconds) {
        return executor.schedule(new Runnable() {
            @Override
            public void run() {
                sendWithRetry(request, callback);
            }
        }, delayInMilliSeconds, TimeUnit.MILLISECONDS);
    }

    /**
     * Copies the type, stamp, version, result, flags, popup map and raw payload into a
     * ServerPushData and hands it to ServerPushEventManager.
     */
    public void onMessage(ApiResponse response) {
        Logger.d("GamebaseWebSocket", "Message from server: " + response.getResponseData());

        String type = response.getServerPushType();
        String stamp = response.getServerPushStamp();
        String version = response.getServerPushVersion();
        String data = response.getResult();

        boolean disconnect = response.isDisconnect();
        boolean stopHeartbeat = response.isStopHeartbeat();
        boolean popup = response.isPopup();
        boolean logout = response.isLogout();

        Map<String, Object> popupMap = response.getPopupData();
        String payload = response.getResponseData();

        ServerPushData serverPushData = new ServerPushData.Builder(type, stamp, version, data)
            .setDisconnect(disconnect)
            .setStopHeartbeat(stopHeartbeat)
            .setPopup(popup)
            .setLogout(logout)
            .setPopupMap(popupMap)
            .setExtraData(payload)
            .build();

        ServerPushEventManager.getInstance().onServerPushData(serverPushData);
    }
}
