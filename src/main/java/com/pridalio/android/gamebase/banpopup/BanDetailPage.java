/*
 * Shows a ban's details in a web view activity and reports when that activity returns. show stores
 * the close listener, takes the page URL from application metadata or falls back to a bundled
 * asset page, and starts the web view with a protocol handler that hands localized labels and the
 * ban fields to the page. When the host forwards the result with request code 38293,
 * onActivityResult fires the stored listener once and clears it.
 */
package com.pridalio.android.gamebase.banpopup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.webbridge.BanInfoHandler;

import java.text.DateFormat;
import java.util.Locale;

final class BanDetailPage {

    /**
     * Held only between show and the matching activity result; a second show before that replaces
     * it, so only the newest listener is notified.
     */
    private BanDetailListener closeListener;

    public void show(final Activity activity, final BanInfo banInfo, final BanDetailListener closeListener) {
        Logger.d("BanDetailPage", "show()");

        this.closeListener = closeListener;

        MetaDataUrlReader urlReader = new MetaDataUrlReader(activity);
        // A missing or empty metadata value selects the bundled ban page.
        String url = urlReader.hasUrl() ? urlReader.getUrl() : "file:///android_asset/www/ban/gamebase-banInfo.html";
        showDetailWebView(activity, url, banInfo);
    }

    private void showDetailWebView(final Activity activity, final String url, final BanInfo banInfo) {
        Logger.d("BanDetailPage", "showDetailWebView(" + url + ")");

        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        // Example: a TEMPORARY ban gives the begin and end dates in the default locale's medium
        // style joined by " ~ ", PERMANENT gives the localized label, and any other type leaves
        // the period empty.
        String banPeriod = "";
        if (banInfo.banType.equalsIgnoreCase("TEMPORARY")) {
            DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            banPeriod = format.format(banInfo.beginDate) + " ~ " + format.format(banInfo.endDate);
        } else if (banInfo.banType.equalsIgnoreCase("PERMANENT")) {
            banPeriod = gamebaseLanguage.getLocalizedStringValue("ban_permanent_label");
        }

        BanInfoHandler webBridgeHandler = new BanInfoHandler(gamebaseLanguage.getLocalizedStringValue("ban_detailpage_title"),
                gamebaseLanguage.getLocalizedStringValue("ban_description_label"),
                gamebaseLanguage.getLocalizedStringValue("ban_user_id_label"),
                banInfo.userId,
                gamebaseLanguage.getLocalizedStringValue("ban_reason_label"),
                banInfo.message,
                gamebaseLanguage.getLocalizedStringValue("ban_date_label"),
                banPeriod,
                gamebaseLanguage.getLocalizedStringValue("ban_detailpage_cs_guide_message"),
                gamebaseLanguage.getLocalizedStringValue("ban_cs_label"),
                banInfo.csUrl,
                banInfo.csInfo);

        final WebProtocolHandler protocols = new WebProtocolHandler();
        // The page fetches the ban data through the gamebase protocol's getBanInfo call, answered
        // by the handler built above.
        protocols.setProtocol("gamebase", "getBanInfo", webBridgeHandler);

        WebViewIntent webIntent = new WebViewIntent(activity, WebViewActivity.class);
        webIntent.setWebProtocols(protocols);
        webIntent.setUrl(url);
        webIntent.setBackButtonVisible(false);
        webIntent.setTitleText(gamebaseLanguage.getLocalizedStringValue("ban_title"));
        webIntent.setGamebaseDebugMode(Gamebase.isDebugMode());

        // This request code must equal the one checked in onActivityResult, or the close listener
        // never fires.
        activity.startActivityForResult(webIntent, 38293);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 38293) {
            Logger.d("BanDetailPage", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");

            notifyClosed();
        }
    }

    private void notifyClosed() {
        Logger.d("BanDetailPage", "onClosed");

        // Clearing the listener after the call makes a repeated result with the same code a no-op.
        if (closeListener != null) {
            closeListener.onDetailClosed();
            closeListener = null;
        }
    }

    public interface BanDetailListener {
        void onDetailClosed();
    }

    /**
     * Reads the custom detail page URL once, in its constructor; url stays null when the package
     * manager or metadata is missing or the package lookup fails.
     */
    private class MetaDataUrlReader {
        private static final String KEY_NAME = "com.gamebase.ban.detail.url";
        private String url = null;

        public MetaDataUrlReader(final Context context) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return;
                }

                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle appMeta = appInfo.metaData;
                if (appMeta == null) {
                    return;
                }

                url = appMeta.getString(KEY_NAME);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public String getUrl() {
            return url;
        }

        public boolean hasUrl() {
            return !TextUtils.isEmpty(url);
        }
    }
}
