/*
 * Last step of a failed launch: after the error popup closes or is skipped, the caller gets the
 * launching info, possibly null, together with the exception.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;

class PopupCloseCallback implements LaunchingStatusPopup.PopupCallback {
    final LaunchingInfo launchingInfo;
    final GamebaseException exception;
    final LaunchingStartCallback launchingStartCallback;

    PopupCloseCallback(final LaunchingStartCallback launchingStartCallback, final LaunchingInfo launchingInfo, final GamebaseException gamebaseException) {
        this.launchingStartCallback = launchingStartCallback;
        this.launchingInfo = launchingInfo;
        this.exception = gamebaseException;
    }

    @Override
    public void onDone() {
        // A null caller callback is allowed and ends the chain silently.
        GamebaseDataCallback gamebaseDataCallback = this.launchingStartCallback.callback;
        if (gamebaseDataCallback != null) {
            gamebaseDataCallback.onCallback(this.launchingInfo, this.exception);
        }
    }
}
