/*
 * Receives the controller's first launch result and starts the popup chain. On failure it notifies
 * failure listeners and routes through the error popup to PopupCloseCallback. On success it
 * enables lifecycle handling, shows a sandbox toast where applicable, then chains notice popup,
 * status popup and NoticeDismissCallback.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

class LaunchingStartCallback implements GamebaseDataCallback<LaunchingInfo> {
    final LaunchingManager manager;
    final Activity activity;
    final GamebaseDataCallback callback;

    LaunchingStartCallback(final LaunchingManager launchingManager, final Activity activity, final GamebaseDataCallback gamebaseDataCallback) {
        this.manager = launchingManager;
        this.activity = activity;
        this.callback = gamebaseDataCallback;
    }

    @Override
    public void onCallback(final LaunchingInfo launchingInfo, final GamebaseException gamebaseException) {
        // On failure the lifecycle listener is not added, so background and foreground events do
        // not touch the controller.
        if (gamebaseException != null) {
            this.manager.notifyLaunchingFailed(gamebaseException);
            this.manager.showErrorPopup(this.activity, gamebaseException, new PopupCloseCallback(this, launchingInfo, gamebaseException));
            return;
        }
        // LifecycleTracker keeps a set, so repeated successful starts register the manager once.
        LifecycleTracker.getInstance().addListener(this.manager);
        if (this.manager.isSandbox()) {
            SimpleToast.showToast(this.activity, "Sandbox environment...", 0);
        }
        // The info given here is the one that finally reaches the caller through
        // NoticePopupCallback and NoticeDismissCallback.
        this.manager.showNoticePopup(this.activity, launchingInfo, new NoticePopupCallback(this, launchingInfo));
    }
}
