/*
 * Passes a close of the reopened ban popup back to the listener that the originating
 * ShowDetailClickListener holds.
 */
package com.pridalio.android.gamebase.banpopup;

class CloseRelay implements BanPopup.OnCloseListener {
    final DetailClosedCallback detailClosedCallback;

    CloseRelay(final DetailClosedCallback detailClosedCallback) {
        this.detailClosedCallback = detailClosedCallback;
    }

    @Override
    public void onClosed() {
        detailClosedCallback.clickListener.listener.onClosed();
    }
}
