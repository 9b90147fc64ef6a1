/*
 * Connection step of launching. The WebSocket connect callback's onError is called for both
 * outcomes: a non-null error goes to the caller's callback, and a null one starts launching with a
 * LaunchingInfoCallback, which reads this object's fields to finish.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.websocket.WebSocketClient;
import com.pridalio.android.gamebase.base.websocket.WebSocketConnectCallback;

class LaunchingStepCallback implements WebSocketConnectCallback {

    /**
     * These fields are read by LaunchingInfoCallback once launching info arrives.
     */
    final GamebaseReportHolder launchingManager;
    final GamebaseDataCallback dataCallback;
    final Activity activity;
    final GamebaseConfiguration configuration;

    LaunchingStepCallback(final GamebaseReportHolder launchingManager,
                          final GamebaseDataCallback dataCallback,
                          final Activity activity, final GamebaseConfiguration configuration) {
        this.launchingManager = launchingManager;
        this.dataCallback = dataCallback;
        this.activity = activity;
        this.configuration = configuration;
    }

    @Override
    public void onError(WebSocketClient clientIn, GamebaseException errorIn) {
        // dataCallback is used without a null check, so it must not be null.
        if (errorIn != null) {
            dataCallback.onCallback(null, errorIn);
        } else {
            // Connected: request the launching info next.
            this.launchingManager.launching.startLaunching(this.activity, new LaunchingInfoCallback(this));
        }
    }
}
