/*
 * Turns a launching status into user-facing UI and reports completion through one PopupCallback.
 * showLaunchingStatus reads the status code and picks a toast, a one-button dialog, the
 * update-recommended dialog, the market or the maintenance page. Each path ends by calling the
 * caller's onDone, and the service-closed path also finishes the app's task. Market and
 * maintenance screens are started for a result, so the host activity must pass its results to
 * onActivityResult, which hands them to the MarketOpener and MaintenancePage this instance owns.
 * Without that, a successful market or maintenance launch never completes.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseReportHolder;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * 서버 실행 상태를 위한 정보 팝업입니다.
 *
 * <p/> Information popups for the launching status.
 */
public final class LaunchingStatusPopup {
    /**
     * Called once the last dialog or screen of a popup sequence has closed.
     */
    public interface PopupCallback {
        /**
         * Indicate that popup sequence is complete.
         */
        void onDone();
    }

    /**
     * Selects the wording of showUpdateRequiredPopup: REQUIRED_UPDATE uses the update-required
     * title and update-now label, while UNREGISTERED_CLIENT_VERSION swaps in the
     * unregistered-version title and go-to-store label; the market flow is the same for both.
     */
    public static enum RequiredUpdatePopupType {
        REQUIRED_UPDATE,
        UNREGISTERED_CLIENT_VERSION
    }

    /**
     * Each helper holds one pending listener and request code, so this popup instance must be the
     * one whose onActivityResult receives the result.
     */
    private final MarketOpener marketOpener;
    private final MaintenancePage maintenancePage;

    /**
     * MarketOpener's constructor looks up a localized message, so the Gamebase language must be
     * available when this popup is built.
     */
    public LaunchingStatusPopup() {
        this.marketOpener = new MarketOpener();
        this.maintenancePage = new MaintenancePage();
    }

    /**
     * 서버 상태 메시지를 Pop-Up 에 노출합니다.
     *
     * <p/> Shows a Pop-Up with Server status message.
     *
     * @param activity        Activity
     * @param launchingInfo   LaunchingInfo
     * @param callback        PopupCallback
     */
    public void showLaunchingStatus(final Activity activity, final LaunchingInfo launchingInfo, final PopupCallback callback) {
        // Status codes 200, 203 and 204 need no popup, 202 and 205 show a toast only, and the 300
        // range blocks the user behind a dialog. A 500 or any code not listed gets an error dialog
        // unless it is a success code.
        LaunchingStatus status = launchingInfo.getStatus();
        int statusCode = status.getCode();
        switch (statusCode) {
            case 200:
            case 203:
            case 204:
                callback.onDone();
                break;
            case 500:
            // The default label shares this body with 500, so the 500 check must come first.
            default:
                // Internal Server Error 일 경우 무조건 나오게 한다.
                if (statusCode == 500) {
                    showCommonErrorPopup(activity, status, "INTERNAL_SERVER_ERROR", new PopupCallback() {
                        @Override
                        public void onDone() {
                            callback.onDone();
                        }
                    });
                    break;
                }

                // Other success (2xx) codes skip the error dialog and complete at once, so an
                // unlisted code shows a popup only when it is not one of these.
                if (GamebaseReportHolder.isSuccessStatusCode(statusCode)) {
                    callback.onDone();
                    break;
                }

                showCommonErrorPopup(activity, status, "Unknown status code", new PopupCallback() {
                    @Override
                    public void onDone() {
                        callback.onDone();
                    }
                });
                break;
            case 202:
            case 205:
                // The toast does not wait for the user, so completion is reported right away.
                SimpleToast.showToast(activity, status.getMessage(), Toast.LENGTH_LONG);
                callback.onDone();
                break;
            case 201:
                // Completion waits for the 'later' button; choosing update reopens this dialog
                // after each return from the market, through MarketReturnCallback.
                showUpdateRecommendedPopup(activity, status.getMessage(), launchingInfo.getMarketUrl(), new PopupCallback() {
                    @Override
                    public void onDone() {
                        callback.onDone();
                    }
                });
                break;
            case 301:
                // Completes once the close button is pressed; unlike 302, nothing here ends the
                // app.
                showBlockedUserPopup(activity, status.getMessage(), new PopupCallback() {
                    @Override
                    public void onDone() {
                        callback.onDone();
                    }
                });
                break;
            case 302:
                // Completes and then finishes the activities in the app's task.
                showServiceClosedPopup(activity, status.getMessage(), new PopupCallback() {
                    @Override
                    public void onDone() {
                        callback.onDone();
                    }
                });
                break;
            case 300:
                // The 300 message and market URL are packed into an UpdateInfo; completion waits
                // until the market closes or cannot be opened.
                showUpdateRequiredPopup(activity, UpdateInfo.from(status.getMessage(), launchingInfo.getMarketUrl()),
                        RequiredUpdatePopupType.REQUIRED_UPDATE, new PopupCallback() {
                            @Override
                            public void onDone() {
                                callback.onDone();
                            }
                        });
                break;
            case 303:
            case 304:
                // Both maintenance codes share one flow: a notice dialog, then the maintenance
                // page, then completion when that page returns a result.
                showServiceCheckPopup(activity, status.getMessage(), launchingInfo.getMaintenanceInfo(), new PopupCallback() {
                    @Override
                    public void onDone() {
                        callback.onDone();
                    }
                });
                break;
        }
    }

    /**
     * Package-private so RetryRunnable can show it again after a market visit. The 'later' button
     * is the only exit that reports completion; 'update now' opens the market, and
     * MarketReturnCallback brings this dialog back when the market closes.
     */
    void showUpdateRecommendedPopup(final Activity activity,
                                    final String message,
                                    final String marketUrl,
                                    final PopupCallback listener) {
        Logger.d("LaunchingStatusPopup", "showUpdateRecommendedPopup(" + message + ")");

        // Built once per display and holding the caller's listener, which is what carries
        // completion through each re-show.
        final MarketOpener.MarketClosedListener marketClosedListener = new MarketReturnCallback(this, activity, message, marketUrl, listener);

        GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = language.getLocalizedStringValue("launching_update_recommended_title");
        String positiveButtonLabel = language.getLocalizedStringValue("launching_update_now_label");
        String negativeButtonLabel = language.getLocalizedStringValue("launching_update_later_label");

        SimpleAlertDialog.show(activity, title, message,
                positiveButtonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.d("LaunchingStatusPopup", "Clicked update now button.");
                        // MarketOpener matches 38291 in onActivityResult, and it fires this
                        // listener at once if no activity can open the URL, so the dialog comes
                        // straight back after a toast.
                        marketOpener.openMarket(activity, marketUrl, marketClosedListener, 38291);
                    }
                }, negativeButtonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.d("LaunchingStatusPopup", "Clicked update later button.");
                        listener.onDone();
                    }
                }, false);
    }

    /**
     * Public entry for forced updates. Its only button opens updateInfo.installUrl, and the
     * callback runs when MarketOpener reports the market closed, either from a matching activity
     * result or right after a failed launch; this dialog is not shown again.
     */
    public void showUpdateRequiredPopup(final Activity activity, final UpdateInfo updateInfo,
                                        RequiredUpdatePopupType popupType, final PopupCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_update_required_title");
        String buttonLabel = gamebaseLanguage.getLocalizedStringValue("launching_update_now_label");

        // The default labels are read first and replaced only for the unregistered-version case.
        if (popupType.equals(RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION)) {
            title = gamebaseLanguage.getLocalizedStringValue("launching_unregistered_client_version");
            buttonLabel = gamebaseLanguage.getLocalizedStringValue("launching_goto_store");
        }

        Logger.d("LaunchingStatusPopup", "showUpdateRequiredPopup(" + updateInfo.toString() + ")");

        showSimplePopup(activity, title, updateInfo.message, buttonLabel, new PopupCallback() {
            @Override
            public void onDone() {
                marketOpener.openMarket(activity, updateInfo.installUrl, new MarketOpener.MarketClosedListener() {
                    @Override
                    public void onClosed() {
                        callback.onDone();
                    }
                }, 38291);
            }
        });
    }

    /**
     * The callback runs before finishAffinity is requested, so the caller hears of completion
     * first.
     */
    private void showServiceClosedPopup(final Activity activity, final String message, final PopupCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_service_closed_title");
        String buttonLabel = gamebaseLanguage.getLocalizedStringValue("common_close_button");

        Logger.d("LaunchingStatusPopup", "showServiceClosedPopup(" + message + ")");
        showSimplePopup(activity, title, message, buttonLabel, new PopupCallback() {
            @Override
            public void onDone() {
                callback.onDone();
                ActivityCompat.finishAffinity(activity);
            }
        });
    }

    private void showBlockedUserPopup(final Activity activity, final String message, final PopupCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_blocked_user_title");
        String buttonLabel = gamebaseLanguage.getLocalizedStringValue("common_close_button");

        Logger.d("LaunchingStatusPopup", "showBlockedUserPopup(" + message + ")");
        showSimplePopup(activity, title, message, buttonLabel, new PopupCallback() {
            @Override
            public void onDone() {
                callback.onDone();
            }
        });
    }

    /**
     * The detail button opens the maintenance page instead of ending the flow, so completion is
     * reported only after that page's result arrives with request code 38292.
     */
    private void showServiceCheckPopup(final Activity activity, final String message, final LaunchingMaintenanceInfo maintenanceInfo, final PopupCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_maintenance_title");
        String buttonLabel = gamebaseLanguage.getLocalizedStringValue("common_show_detail_button");

        Logger.d("LaunchingStatusPopup", "showServiceCheckPopup(" + message + ")");
        showSimplePopup(activity, title, message, buttonLabel, new PopupCallback() {
            @Override
            public void onDone() {
                maintenancePage.showMaintenancePage(activity, message, maintenanceInfo,
                        new MaintenancePage.MaintenanceClosedListener() {
                            @Override
                            public void onClosed() {
                                callback.onDone();
                            }
                        }, 38292);
            }
        });
    }

    /**
     * Builds an error dialog from a label and the status. For example, titleMessage
     * INTERNAL_SERVER_ERROR, code 500 and message 'db down' give the title '<error label> :
     * INTERNAL_SERVER_ERROR (500)' and the body 'INTERNAL_SERVER_ERROR (500) : db down'. A null or
     * empty message leaves the body as 'INTERNAL_SERVER_ERROR (500)'.
     */
    private void showCommonErrorPopup(final Activity activity, final LaunchingStatus status, final String titleMessage, final PopupCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String buttonLabel = gamebaseLanguage.getLocalizedStringValue("common_ok_button");
        String errorTitle = gamebaseLanguage.getLocalizedStringValue("common_error_label");

        String statusText = titleMessage + " (" + status.getCode() + ")";
        String title = errorTitle + " : " + statusText;
        String message = statusText + (StringUtility.isNullOrEmpty(status.getMessage()) ? "" : " : " + status.getMessage());

        Logger.d("LaunchingStatusPopup", "showCommonErrorPopup(" + message + ")");
        showSimplePopup(activity, title, message, buttonLabel, new PopupCallback() {
            @Override
            public void onDone() {
                callback.onDone();
            }
        });
    }

    /**
     * One-button dialog whose click is the only route to the callback; every single-button popup
     * in this class goes through it.
     */
    private static void showSimplePopup(final Activity activity, final String title, final String message,
                                        String buttonName, final PopupCallback callback) {
        SimpleAlertDialog.show(activity, title, message, buttonName,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDone();
                    }
                }, false);
    }

    /**
     * Each helper ignores request codes other than the one it last launched with, so forwarding
     * every result to both lets whichever is waiting finish its flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        marketOpener.onActivityResult(requestCode, resultCode, data);
        maintenancePage.onActivityResult(requestCode, resultCode, data);
    }
}
