/*
 * Market-closed listener for the update-recommended dialog that keeps everything needed to show
 * that dialog again: the popup, activity, message, market URL and the caller's callback. On close
 * it queues a RetryRunnable, whose ForwardingCallback later reads the callback back from this
 * object.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 마켓 다녀온 후 콜백
 */
class MarketReturnCallback implements MarketOpener.MarketClosedListener {
    final LaunchingStatusPopup popup;
    final Activity activity;
    final String message;
    final String marketUrl;
    final LaunchingStatusPopup.PopupCallback callback;

    MarketReturnCallback(final LaunchingStatusPopup popup
            ,final Activity activity
            ,final String message
            ,final String marketUrl
            ,final LaunchingStatusPopup.PopupCallback callback) {
        this.popup = popup;
        this.activity = activity;
        this.message = message;
        this.marketUrl = marketUrl;
        this.callback = callback;
    }

    @Override
    public void onClosed() {
        // 메인 스레드에서 업데이트 권장 팝업을 다시 띄운다.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new RetryRunnable(this));
    }
}
