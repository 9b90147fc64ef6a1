/*
 * Last step of a successful launch: when the status popup is done, the original caller gets the
 * launching info with no exception.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;

class NoticeDismissCallback implements LaunchingStatusPopup.PopupCallback {
    final NoticePopupCallback noticePopupCallback;

    NoticeDismissCallback(final NoticePopupCallback noticePopupCallback) {
        this.noticePopupCallback = noticePopupCallback;
    }

    @Override
    public void onDone() {
        // A null caller callback is allowed; then the chain simply ends.
        GamebaseDataCallback gamebaseDataCallback = this.noticePopupCallback.launchingStartCallback.callback;
        if (gamebaseDataCallback != null) {
            gamebaseDataCallback.onCallback(this.noticePopupCallback.launchingInfo, null);
        }
    }
}
