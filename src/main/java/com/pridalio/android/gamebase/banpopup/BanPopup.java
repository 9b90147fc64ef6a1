/*
 * Shows a localized ban alert with two buttons: close reports to the caller's OnCloseListener,
 * while show-detail opens the BanDetailPage kept here, which reopens this same popup when it
 * closes. Because the detail page learns of its closing only through onActivityResult, the hosting
 * activity has to forward its results to this object.
 */
package com.pridalio.android.gamebase.banpopup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;

public class BanPopup {

    public interface OnCloseListener {
        void onClosed();
    }

    /**
     * One detail page per popup, shared by the click listeners so forwarded results reach the page
     * that was shown.
     */
    final BanDetailPage detailPage = new BanDetailPage();

    // Forwards activity results to the detail page.
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Without this forwarding the detail page never notifies its listener and the popup is not
        // shown again.
        detailPage.onActivityResult(requestCode, resultCode, data);
    }

    public void showBanPopup(final Activity activity, final BanInfo banInfo, final OnCloseListener listener) {
        Logger.d("AuthSystemPopup", "showBanPopup()");

        String title = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_title");
        String message = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message");

        String showButtonText = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_show_detail_button");
        String closeButtonText = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button");

        SimpleAlertDialog.show(
                activity,
                title,
                message,
                showButtonText,
                new ShowDetailClickListener(this, activity, banInfo, listener),
                closeButtonText,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Logger.v("AuthSystemPopup", "Ban popup closed.");
                        // In the first round this is the caller's listener; after a detail view it
                        // is a CloseRelay leading back to that same listener.
                        listener.onClosed();
                    }
                },
                false);
    }

}
