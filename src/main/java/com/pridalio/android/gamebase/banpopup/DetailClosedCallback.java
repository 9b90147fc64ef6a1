/*
 * Runs when the ban detail page closes and reopens the ban popup with the activity and ban info
 * kept by the click listener.
 */
package com.pridalio.android.gamebase.banpopup;

import com.pridalio.android.gamebase.base.log.Logger;

class DetailClosedCallback implements BanDetailPage.BanDetailListener {
    final ShowDetailClickListener clickListener;

    DetailClosedCallback(final ShowDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDetailClosed() {
        Logger.v("AuthSystemPopup", "Ban detail page closed.");

        // Shows the ban popup again after the detail page is closed.
        ShowDetailClickListener source = clickListener;
        // Wrapping this in CloseRelay keeps the original listener reachable; each further detail
        // view adds one more relay.
        source.banPopup.showBanPopup(source.activity, source.banInfo,
                new CloseRelay(this));
    }
}
