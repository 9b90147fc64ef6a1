/*
 * Sends a heartbeat over the WebSocket every two minutes while a logged-in token is held and the
 * app is in the foreground. initialize must run first, since start and the schedule use the
 * executor and WebSocket it stores. updateToken starts or stops the schedule as login changes, and
 * lifecycle callbacks stop it in the background and start it again in the foreground. Result codes
 * from each response are mapped to observer codes, which go to the observer manager and to
 * listeners that are CoreDataListener.
 */
package com.pridalio.android.gamebase;

import android.util.Log;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.token.AuthTokenUpdater;
import com.pridalio.android.gamebase.protocol.heartbeat.HeartbeatRequest;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.AppLifecycle;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.internal.listeners.CoreDataListener;
import com.pridalio.android.gamebase.internal.listeners.GamebaseListener;
import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.websocket.ApiResponse;
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Periodically sends heartbeat requests while a user is logged in and dispatches the results to observers.
 */
public final class HeartbeatManager extends LaunchingInfoListenerAdapter
        implements AuthTokenUpdater, AppLifecycle.AppLifecycleListener {
    // 2m
    private static final long SCHEDULE_PERIOD = 2 * 60 * 1000;

    private WebSocketManager webSocket;
    private ObserverManager observerManager;
    private ScheduledExecutorService executorService;
    /**
     * A non-null future means a schedule is running; isScheduled and start rely on this.
     */
    private ScheduledFuture heartbeatFuture;

    private String idPCode;
    private String thirdIdPCode;
    private AuthToken authToken;

    /**
     * Time of the last request sent, not answered; initialize resets it to zero so the next start
     * sends at once.
     */
    private long lastRequestTimeMillis;

    /**
     * The copy-on-write set lets notifyCoreDataListeners loop while listeners are added or
     * removed.
     */
    private CopyOnWriteArraySet<GamebaseListener> listeners = new CopyOnWriteArraySet<GamebaseListener>();


    public static HeartbeatManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class builds the single instance on the first getInstance call, and class loading
     * makes that step thread-safe.
     */
    private static class Holder {
        private static final HeartbeatManager INSTANCE = new HeartbeatManager();
    }

    private HeartbeatManager() {
    }

    public void initialize(final WebSocketManager webSocket,
                           final ScheduledExecutorService executorService,
                           final ObserverManager observerManager) {
        Logger.d("GamebaseHeartbeat", "initialize()");

        this.webSocket = webSocket;
        this.executorService = executorService;
        this.observerManager = observerManager;

        lastRequestTimeMillis = 0;

        // Any running schedule is cancelled so it does not keep using the old executor and
        // WebSocket.
        if (isScheduled()) {
            stop();
        }
        LifecycleTracker.getInstance().addListener(HeartbeatManager.this);
    }

    @Override
    public void onEnterForeground() {
        Logger.d("GamebaseHeartbeat", "onEnterForeground()");

        start();
    }

    @Override
    public void onEnterBackground() {
        Logger.d("GamebaseHeartbeat", "onEnterBackground()");

        stop();
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
    }

    private void onHeartbeat() {
        Logger.d("GamebaseHeartbeat", "onHeartbeat()");

        requestHeartbeat();
    }

    /**
     * The idPCode is not checked here; requestHeartbeat checks it and skips sending when it is
     * null.
     */
    private boolean hasValidAuthToken() {
        return ((authToken != null)
                && (authToken.getUserId() != null)
                && (authToken.getAccessToken() != null));
    }

    /**
     * Example: after a request at time T, a start at T plus 60000 ms gives 60000 > 120000, false,
     * so nothing is sent until the schedule's first run; after initialize the value is zero and
     * the test is true.
     */
    private boolean isRequestIntervalElapsed() {
        return System.currentTimeMillis() - lastRequestTimeMillis > SCHEDULE_PERIOD;
    }

    private boolean isScheduled() {
        return heartbeatFuture != null;
    }

    /**
     * Builds the request from the current token and provider codes and skips it with a log when
     * any required part is null; thirdIdPCode may be null.
     */
    private void requestHeartbeat() {
        Logger.d("GamebaseHeartbeat", "requestHeartbeat()");

        final GamebaseApiCallback apiCallback = new GamebaseApiCallback() {
            @Override
            public void onResponse(WebSocketClient client,
                                   ApiResponse response,
                                   GamebaseException error) {
                handleHeartbeatResponse(response, error);
            }
        };

        final String accountId = authToken.getUserId();
        final String accessToken = authToken.getAccessToken();

        if (accountId == null || accessToken == null || idPCode == null) {
            Logger.d("GamebaseHeartbeat", "Login is required.");
            return;
        }

        HeartbeatRequest request = new HeartbeatRequest(accountId, accessToken, idPCode, thirdIdPCode);

        webSocket.request(request, apiCallback);

        // The time is stamped when the request is sent, so a failed or unanswered heartbeat still
        // counts toward the two-minute gap.
        lastRequestTimeMillis = System.currentTimeMillis();
    }

    /**
     * The first run waits a full period, because start has already sent one request at once when
     * one was due.
     */
    private void startSchedule() {
        Logger.d("GamebaseHeartbeat", "startSchedule()");

        heartbeatFuture = executorService.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        onHeartbeat();
                    }
                },
                SCHEDULE_PERIOD,
                SCHEDULE_PERIOD,
                TimeUnit.MILLISECONDS);
    }

    private void stopSchedule() {
        Logger.d("GamebaseHeartbeat", "stopSchedule()");

        if (heartbeatFuture != null) {
            // cancel(false) lets a heartbeat already running finish; clearing the field lets a
            // later start schedule again.
            heartbeatFuture.cancel(false);
            heartbeatFuture = null;
        }
    }

    /**
     * Order: an existing schedule makes this do nothing, a missing token only logs, an overdue
     * heartbeat is sent at once, then the fixed-rate schedule begins.
     */
    public void start() {
        Logger.d("GamebaseHeartbeat", "start()");

        if (isScheduled()) {
            return;
        }

        if (!hasValidAuthToken()) {
            Logger.d("GamebaseHeartbeat", "Login is required.");
            return;
        }

        if (isRequestIntervalElapsed()) {
            requestHeartbeat();
        }

        startSchedule();
    }

    public void stop() {
        Logger.d("GamebaseHeartbeat", "stop()");

        stopSchedule();
    }

    public void addListener(final GamebaseListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(final GamebaseListener listener) {
        this.listeners.remove(listener);
    }

    public void clearListeners() {
        this.listeners.clear();
    }

    /**
     * Socket errors are only logged. Result code -4010204 maps to observer code 6, and -4010205
     * maps to 7 with a ban message; any other code, success included, notifies no one.
     */
    private void handleHeartbeatResponse(ApiResponse response,
                                         GamebaseException error) {
        if (error != null) {
            Logger.v("GamebaseHeartbeat", "Request heartbeat socket error: " + Log.getStackTraceString(error));
            return;
        }

        Preconditions.checkNotNull(response, "response");
        if (response.isSuccessful()) {
            Logger.v("GamebaseHeartbeat", "Request heartbeat successful.");
        } else {
            Logger.v("GamebaseHeartbeat", "Request heartbeat failed (" + response.getResponseData() + ")");
        }

        String message = null;
        int code = -1;

        switch (response.getResultCode()) {
            case -4010204:
                code = 6;
                break;
            case -4010205:
                code = 7;
                message = "YOU ARE BANNED USER.";
                // If the localized lookup throws, the English default set just above is kept.
                try {
                    message = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message");
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }

        // A code of -1 means no case matched; a null or empty message is left off the observer
        // data.
        if (code != -1) {
            final ObserverData.Builder builder = new ObserverData.Builder("heartbeat")
                    .setCode(code);
            if (!StringUtility.isNullOrEmpty(message)) {
                builder.setMessage(message);
            }
            final ObserverData observerData = builder.build();
            observerManager.dispatch(observerData);
            notifyCoreDataListeners(observerData);
        }
    }

    /**
     * The new token and codes are stored before start runs, so a heartbeat sent at once uses them;
     * authToken must not be null, as it is read without a check.
     */
    @Override
    public void updateToken(AuthToken authToken, String idPCode, String thirdIdPCode) {
        this.authToken = authToken;
        this.idPCode = idPCode;
        this.thirdIdPCode = thirdIdPCode;

        if ((authToken.getAccessToken() != null)
                && (authToken.getUserId() != null)
                && (idPCode != null)) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Listeners that are not CoreDataListener are skipped.
     */
    private void notifyCoreDataListeners(ObserverData observerData) {
        for (GamebaseListener listener : listeners) {
            if (!(listener instanceof CoreDataListener)) {
                continue;
            }

            CoreDataListener coreDataListener = (CoreDataListener) listener;
            coreDataListener.onObserverData(observerData);
        }
    }
}
