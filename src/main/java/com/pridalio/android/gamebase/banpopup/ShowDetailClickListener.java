/*
 * Handles the popup's show-detail button by opening the detail page, keeping popup, activity, ban
 * info and close listener so the popup can be rebuilt when the page closes.
 */
package com.pridalio.android.gamebase.banpopup;

import android.app.Activity;
import android.content.DialogInterface;

import com.pridalio.android.gamebase.auth.data.BanInfo;

class ShowDetailClickListener implements DialogInterface.OnClickListener {
    final BanPopup banPopup;
    final Activity activity;
    final BanInfo banInfo;
    final BanPopup.OnCloseListener listener;

    ShowDetailClickListener(final BanPopup banPopup, final Activity activity, final BanInfo banInfo, final BanPopup.OnCloseListener listener) {
        this.banPopup = banPopup;
        this.activity = activity;
        this.banInfo = banInfo;
        this.listener = listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Passing this along lets DetailClosedCallback read these fields later.
        banPopup.detailPage.show(activity, banInfo,
                new DetailClosedCallback(this));
    }
}
