/*
 * Shows the detail screen for server maintenance and reports when it closes. showMaintenancePage
 * stores the listener and request code, then either opens the server URL in an external viewer or
 * opens the in-app web view, whose page gets its maintenance data through a gamebase protocol
 * handler. The owner must pass activity results to onActivityResult; a result with the stored
 * request code calls the listener once and clears it.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.webbridge.MaintenanceInfoHandler;

final class MaintenancePage {
    public interface MaintenanceClosedListener {
        /** Maintenance page closed */
        void onClosed();
    }

    /**
     * Held only until the first matching result, then set to null so later results do nothing.
     */
    private MaintenanceClosedListener listener;
    /**
     * Code of the last launch; results with any other code are ignored.
     */
    private int requestCode;

    /**
     * Reads an optional web view page address from the manifest meta-data key
     * com.gamebase.maintenance.detail.url; missing meta-data, a missing key or an unknown package
     * leaves it null.
     */
    private class DetailUrlReader {
        private String detailUrl;

        public DetailUrlReader(final Context context) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                    if (ai.metaData != null) {
                        detailUrl = ai.metaData.getString("com.gamebase.maintenance.detail.url");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        /**
         * False for null or empty, which sends the caller to the bundled page.
         */
        public boolean hasDetailUrl() {
            return !TextUtils.isEmpty(detailUrl);
        }
    }

    public void showMaintenancePage(final Activity activity, final String maintenanceMessage
            ,final LaunchingMaintenanceInfo maintenanceInfo
            ,final MaintenanceClosedListener listener
            ,final int aRequestCode) {
        Logger.d("MaintenancePage", "show()");
        String detailUrl = maintenanceInfo.getUrl();
        Logger.i("MaintenancePage", "url: " + detailUrl);

        this.listener = listener;
        this.requestCode = aRequestCode;

        String pageType = maintenanceInfo.getPageTypeCode();

        // The page type is matched case-insensitively, so 'url' and 'URL_PARAM' both open the
        // server URL outside the app; any other value uses the web view and ignores that URL.
        if (pageType.equalsIgnoreCase("URL") || pageType.equalsIgnoreCase("URL_PARAM")) {
            showDetailExternalView(activity, detailUrl);
        } else {
            DetailUrlReader reader = new DetailUrlReader(activity);

            if (reader.hasDetailUrl()) {
                detailUrl = reader.getDetailUrl();
            } else {
                // Fallback page bundled in the app's assets, used when the manifest names none.
                detailUrl = "file:///android_asset/www/maintenance/gamebase-maintenance.html";
            }

            showDetailWebView(activity, maintenanceMessage, detailUrl, maintenanceInfo);
        }
    }

    private void showDetailExternalView(final Activity activity, final String url) {
        Logger.d("MaintenancePage", "showDetailExternalView()");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivityForResult(intent, requestCode);
    }

    private void showDetailWebView(final Activity activity, final String maintenanceMessage, final String url, final LaunchingMaintenanceInfo maintenanceInfo) {
        Logger.d("MaintenancePage", "showDetailWebView()");

        String htmlBody = maintenanceInfo.getMessage();
        // Answers the page's getMaintenanceInfo call on the gamebase protocol with the status
        // message, the body, both date pairs, the timezone and the page type.
        MaintenanceInfoHandler handler = new MaintenanceInfoHandler(maintenanceMessage
            , htmlBody, maintenanceInfo.getBeginDate(), maintenanceInfo.getEndDate()
            , maintenanceInfo.getTimezone()
            , maintenanceInfo.getLocalBeginDate(), maintenanceInfo.getLocalEndDate()
            , maintenanceInfo.getPageTypeCode());
        WebProtocolHandler protocols = new WebProtocolHandler();
        protocols.setProtocol("gamebase", "getMaintenanceInfo", handler);
        String directHtml = maintenanceInfo.getMessage();
        GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = language.getLocalizedStringValue("launching_maintenance_title");

        WebViewIntent intent = new WebViewIntent(activity, WebViewActivity.class);
        intent.setWebProtocols(protocols);
        intent.setUrl(url);
        // The maintenance body goes to the web view as an HTML string as well as through the
        // handler, alongside the URL.
        intent.setHtmlString(directHtml);
        intent.setPageTypeCode(maintenanceInfo.getPageTypeCode());
        intent.setBackButtonVisible(false);
        intent.setTitleText(title);

        boolean isDebugMode = Gamebase.isDebugMode();
        intent.setGamebaseDebugMode(isDebugMode);

        // Closing the web view produces the result that completes the flow.
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts as closed, including a cancel.
        if (requestCode != this.requestCode) return;

        Logger.d("MaintenancePage", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");

        notifyClosed();
    }

    private void notifyClosed() {
        Logger.d("MaintenancePage", "Closed popup");
        if (null != listener) {
            listener.onClosed();
            listener = null;
        }
    }
}
