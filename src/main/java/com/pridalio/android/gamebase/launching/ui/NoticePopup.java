/*
 * Shows a server notice in a dialog and tells the caller when the user is finished with it. The
 * activity, notice and listener are kept in fields, so that after the detail web view started from
 * the dialog returns with request code 38294, onActivityResult can show the same notice again.
 * Only the close button ends the flow, clearing that state and calling the listener once.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingNoticeInfo;

/**
 * 서버 공지사항을 Pop-Up 으로 노출합니다.
 *
 * <p/> To show server notices in popup.
 */
public final class NoticePopup {
    public interface NoticeClosedListener {
        /** Notice popup closed */
        void onClosed();
    }

    /**
     * Set by showNotice and cleared by notifyClosed; non-null means a notice flow is open.
     */
    private Activity activity;
    private LaunchingNoticeInfo noticeInfo;
    private NoticeClosedListener closeListener;

    public NoticePopup() {
    }

    /**
     * 서버 공지사항을 Pop-Up 에 노출합니다.
     *
     * <p/> Shows a Pop-Up with Server notice infomation.
     *
     * @param activity      Activity
     * @param noticeInfo    LaunchingNoticeInfo
     * @param closeListener NoticeClosedListener
     * @see LaunchingNoticeInfo
     * @see GamebaseLanguage
     * @see GamebaseSystemInfo
     * @see SimpleAlertDialog#show
     * @see WebViewIntent
     */
    public void showNotice(final Activity activity, final LaunchingNoticeInfo noticeInfo,
                           final NoticeClosedListener closeListener) {
        this.activity = activity;
        this.noticeInfo = noticeInfo;
        this.closeListener = closeListener;

        // Shared by both dialog variants, and the only way to end the flow.
        DialogInterface.OnClickListener closeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyClosed();
            }
        };

        final String url = noticeInfo.getUrl();

        // url이 있으면 상세정보 버튼을 연결해서 웹뷰로 열어줌
        if (!TextUtils.isEmpty(url)) {
            GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
            String detailInfoLabel = language.getLocalizedStringValue("common_show_detail_button");

            // Opens the URL in the in-app web view with its back button hidden; nothing reports
            // closing here, because the web view's result brings the notice back.
            DialogInterface.OnClickListener detailListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebViewIntent intent = new WebViewIntent(activity, WebViewActivity.class);
                    intent.setUrl(url);
                    intent.setBackButtonVisible(false);

                    boolean isDebugMode = Gamebase.isDebugMode();
                    intent.setGamebaseDebugMode(isDebugMode);

                    activity.startActivityForResult(intent, 38294);
                }
            };

            SimpleAlertDialog.show(activity, noticeInfo.getTitle(), noticeInfo.getMessage(),
                    detailInfoLabel, detailListener,
                    GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button"),
                    closeClickListener,
                    false);
        } else {
            SimpleAlertDialog.show(activity, noticeInfo.getTitle(), noticeInfo.getMessage(),
                    GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button"),
                    closeClickListener,
                    false);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other screens and are ignored.
        if (requestCode != 38294) return;

        Logger.d("NoticePopup", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");

        // Re-shows the notice from the saved state; otherwise it ends through notifyClosed, which
        // calls the listener only if one is still set.
        if (activity != null && noticeInfo != null) {
            showNotice(activity, noticeInfo, closeListener);
        } else {
            Logger.w("NoticePopup", "mActivity == null || mNoticeInfo == null");
            notifyClosed();
        }
    }

    private void notifyClosed() {
        Logger.d("NoticePopup", "onClosed");

        // Clearing the notice first means a late web view result takes the else branch instead of
        // re-showing a closed notice.
        activity = null;
        noticeInfo = null;

        if (null != this.closeListener) {
            this.closeListener.onClosed();
            this.closeListener = null;
        }
    }
}
