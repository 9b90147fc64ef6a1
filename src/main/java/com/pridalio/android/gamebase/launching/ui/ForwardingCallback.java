/*
 * Relays the completion of a reopened update-recommended dialog to the callback saved in its
 * RetryRunnable's MarketReturnCallback.
 */
package com.pridalio.android.gamebase.launching.ui;

class ForwardingCallback implements LaunchingStatusPopup.PopupCallback {
    final RetryRunnable retryRunnable;

    ForwardingCallback(final RetryRunnable runnable) {
        this.retryRunnable = runnable;
    }

    @Override
    public void onDone() {
        retryRunnable
            .marketReturnCallback
            .callback
            .onDone();
    }
}
