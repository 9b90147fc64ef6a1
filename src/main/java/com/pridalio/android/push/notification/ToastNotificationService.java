/*
 * Handles a tap on a toast notification on the IntentService worker thread, reading the pushed
 * message and the content intent from the intent's extras. For a message it sends an OPENED
 * analytics event when the message enables analytics, notifies click listeners, and tries to open
 * the message's click-action URL, and a successful open ends handling. Otherwise, or when no
 * message is present, the stored PendingIntent is sent.
 */
package com.pridalio.android.push.notification;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.analytics.ToastPushAnalytics;
import com.pridalio.android.push.listener.PushListenerManager;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.util.NotificationUtils;
import com.pridalio.android.util.TextUtil;

public class ToastNotificationService extends IntentService {
    /**
     * Extra keys under which the message and the content PendingIntent are read from the incoming
     * intent.
     */
    public static final String PUSH_MESSAGE_KEY = "com.pridalio.android.push.notification.message";
    public static final String CONTENT_INTENT_KEY = "com.pridalio.android.push.notification.contentIntent";
    private static final String LOG_TAG = ToastNotificationService.class.getSimpleName();

    public ToastNotificationService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without extras neither the message nor the content intent can be read, so handling stops
        // after logging.
        if (intent == null || intent.getExtras() == null) {
            PushLog.e(LOG_TAG, "Failed to handle notification intent: intent or bundle is null");
            return;
        }
        Context context = getApplicationContext();

        Bundle bundle = intent.getExtras();
        Parcelable parcel = bundle.getParcelable(PUSH_MESSAGE_KEY);
        if (parcel instanceof ToastPushMessage) {
            ToastPushMessage message = (ToastPushMessage) parcel;
            // Report the "opened" event when analytics is enabled for the message
            if (message.isAnalyticsEnabled()) {
                AnalyticsEvent event = ToastPushAnalytics.getAnalyticsEvent(context, "OPENED", message);
                // Events that are not valid are not sent.
                if (event.isValid()) {
                    ToastPushAnalytics.sendEvent(context, event);
                }
            }

            PushListenerManager listenerManager = PushListenerManager.getInstance();
            listenerManager.onClickNotification(message);

            if (!TextUtil.isEmpty(message.getClickAction())) {

                // A successful open returns here, so the content intent is not sent as well.
                boolean isOpened = NotificationUtils.openURL(context, message.getClickAction());
                if (isOpened) {
                    return;
                }
                PushLog.e(LOG_TAG, "Failed to open url: " + message.getClickAction());
            }
        }

        // Reached when there was no message, an empty click action or a failed URL open; a missing
        // or wrong-typed extra is skipped.
        parcel = bundle.getParcelable(CONTENT_INTENT_KEY);
        if (parcel instanceof PendingIntent) {
            PendingIntent contentIntent = (PendingIntent) parcel;
            try {
                contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                PushLog.e(LOG_TAG, "Failed to send pending intent for notification", e);
            }
        }
    }
}
