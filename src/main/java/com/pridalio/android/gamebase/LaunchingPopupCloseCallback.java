/*
 * Handles the close of a launching status popup. Whatever the outcome, it lets the caller's chain
 * go on. If the status is still not a success, it posts a new status popup to the main thread,
 * which repeats the check when that popup closes.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;

class LaunchingPopupCloseCallback implements LaunchingStatusPopup.PopupCallback {
    final Activity activity;
    final LaunchingStatusPopup.PopupCallback listener;
    final LaunchingManager manager;

    LaunchingPopupCloseCallback(final LaunchingManager launchingManager, final Activity activity, final LaunchingStatusPopup.PopupCallback popupCallback) {
        this.manager = launchingManager;
        this.activity = activity;
        this.listener = popupCallback;
    }

    @Override
    public void onDone() {
        Logger.v("GamebaseLaunching", "Launching status popup closed.");
        // Reads the controller's current info rather than the info the popup showed, so a status
        // that turned successful in the meantime ends the cycle; this assumes the info and its
        // status are non-null.
        final LaunchingInfo launchingInfo = this.manager.launchingController.getLaunchingInfo();
        if (GamebaseReportHolder.isSuccessStatusCode(launchingInfo.getStatus().getCode())) {
            this.listener.onDone();
        } else {
            // The status still is not a success one, so the popup is shown again on the main thread.
            new Handler(Looper.getMainLooper()).post(new PopupStatusRunnable(this, launchingInfo));
            // The listener is still notified here, so the caller's flow does not wait for the
            // re-posted popup.
            this.listener.onDone();
        }
    }
}
