package com.pridalio.android.push.analytics;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.ToastNotification;
import com.pridalio.android.push.notification.util.NotificationUtils;

/**
 * 분석기능이 지원되는 Notification Extender 클래스이다.
 *
 * @deprecated The preferred class is {@link com.pridalio.android.push.notification.ToastNotification}.
 */
@Deprecated
public class ToastPushAnalyticsNotificationExtender {
    private Intent intent;

    /**
     * 분석기능 객체를 생성하기 위하여 호출되는 생성자
     *
     * @param intent PendingIntent got an Intent
     *
     * @deprecated The preferred class is {@link com.pridalio.android.push.notification.ToastNotification}.
     */
    @Deprecated
    public ToastPushAnalyticsNotificationExtender(Intent intent) {
        // The same intent is reused by every extend call.
        this.intent = intent;
    }

    /**
     * Notification builder에 분석기능이 적용된 content intent를 설정한다.
     *
     * @param context The context of app.
     * @param message Received push message.
     * @param builder Notification builder
     *
     * @return Notification builder
     *
     * @deprecated The preferred class is {@link com.pridalio.android.push.notification.ToastNotification}.
     */
    @Deprecated
    public NotificationCompat.Builder extend(Context context, ToastPushMessage message, NotificationCompat.Builder builder) {
        // The content intent passes through ToastNotification.getServiceIntent, wrapping an
        // activity PendingIntent. Its request code comes from NotificationUtils.createNewId().
        // When ids differ, notifications do not share a PendingIntent. FLAG_UPDATE_CURRENT
        // replaces the extras of a matching one.
        return builder.setContentIntent(ToastNotification.getServiceIntent(
            context,
            message,
            PendingIntent.getActivity(context, NotificationUtils.createNewId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
        ));
    }
}
