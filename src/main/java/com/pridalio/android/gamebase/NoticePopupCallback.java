/*
 * Runs when the notice popup closes, or right away when there is no notice, and moves the launch
 * chain on to the launching status popup.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.ui.NoticePopup;

class NoticePopupCallback implements NoticePopup.NoticeClosedListener {
    final LaunchingInfo launchingInfo;
    final LaunchingStartCallback launchingStartCallback;

    NoticePopupCallback(final LaunchingStartCallback launchingStartCallback, final LaunchingInfo launchingInfo) {
        this.launchingStartCallback = launchingStartCallback;
        this.launchingInfo = launchingInfo;
    }

    @Override
    public void onClosed() {
        // NoticeDismissCallback is what reaches the caller, so the caller hears back only after
        // the status popup is done or skipped.
        this.launchingStartCallback.manager.showLaunchingStatusPopup(this.launchingStartCallback.activity, this.launchingInfo, new NoticeDismissCallback(this));
    }
}
