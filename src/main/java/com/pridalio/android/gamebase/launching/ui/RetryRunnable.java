/*
 * Reopens the update-recommended dialog with the values saved in its MarketReturnCallback, passing
 * a ForwardingCallback so the user's 'later' choice still reaches the original callback.
 */
package com.pridalio.android.gamebase.launching.ui;

class RetryRunnable implements Runnable {
    final MarketReturnCallback marketReturnCallback;

    RetryRunnable(final MarketReturnCallback marketReturnCallback) {
        this.marketReturnCallback = marketReturnCallback;
    }
    @Override
    public void run() {
        final MarketReturnCallback returnCallback = this.marketReturnCallback;
        returnCallback.popup.showUpdateRecommendedPopup(returnCallback.activity, returnCallback.message, returnCallback.marketUrl, new ForwardingCallback(this));
    }
}
