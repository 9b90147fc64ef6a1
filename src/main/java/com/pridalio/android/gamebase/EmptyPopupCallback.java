/*
 * Popup callback that does nothing when a re-shown launching status popup closes; it only keeps
 * the runnable that created it.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;

class EmptyPopupCallback implements LaunchingStatusPopup.PopupCallback {
    final PopupStatusRunnable popupStatusRunnable;

    EmptyPopupCallback(final PopupStatusRunnable popupStatusRunnable) {
        this.popupStatusRunnable = popupStatusRunnable;
    }

    @Override
    public void onDone() {
    }
}
