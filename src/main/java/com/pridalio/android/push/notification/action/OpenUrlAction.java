package com.pridalio.android.push.notification.action;

import android.content.Context;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.notification.util.NotificationUtils;

public class OpenUrlAction extends NotificationAction { // 사용자가 눌렀을 때 url 보여주는 클래스
    private static final String logTag = OpenUrlAction.class.getSimpleName();

    /**
     * The notification is cancelled and the action reported before the URL is tried, so listeners
     * are notified even when opening fails.
     */
    @Override
    public void perform(Context context, NotificationActionIntent intent) {
        super.perform(context, intent);
        // 이후 intent에 있는 정보를 알림 관리자를 통해 알림을 해제 및 PushListenerManager에게 전송 // NotificationAction에 있음

        String urlString = intent.getParameter(NotificationActionIntent.IntentParameter.OPEN_URL_LINK);
        // intent에 있는 parameter key->OPEN_URL_LINK의 값을 받아와 url 선언

        // open URL
        if (!NotificationUtils.openURL(context, urlString)) {
            PushLog.e(logTag, "Failed to open url: " + urlString);
        }
    }
}
