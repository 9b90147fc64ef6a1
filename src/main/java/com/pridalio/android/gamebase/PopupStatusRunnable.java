/*
 * Main-thread task that shows the launching status popup again for info whose status was not a
 * success.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

class PopupStatusRunnable implements Runnable {
    final LaunchingInfo launchingInfo;
    final LaunchingPopupCloseCallback launchingPopupCloseCallback;

    PopupStatusRunnable(final LaunchingPopupCloseCallback launchingPopupCloseCallback, final LaunchingInfo launchingInfo) {
        this.launchingPopupCloseCallback = launchingPopupCloseCallback;
        this.launchingInfo = launchingInfo;
    }

    @Override
    public void run() {
        // EmptyPopupCallback keeps the caller from being told twice, because
        // LaunchingPopupCloseCallback already notified it. The close still passes through a new
        // LaunchingPopupCloseCallback, so the popup keeps coming back until the status succeeds.
        this.launchingPopupCloseCallback.manager.showLaunchingStatusPopup(this.launchingPopupCloseCallback.activity, this.launchingInfo, new EmptyPopupCallback(this));
    }
}
