package com.pridalio.android.push.analytics;

import android.content.Context;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.analytics.send.AnalyticsDispatcher;
import com.pridalio.android.push.message.ToastPushMessage;

import java.io.IOException;

/**
 * It provides APIs to send an analytics event.<br/>
 * It is recommended to use this API after initializing ToastPush.<br/>
 */
public class ToastPushAnalytics {

    private static final String TAG = ToastPushAnalytics.class.getSimpleName();

    private ToastPushAnalytics() {
        // Empty constructor
    }

    /**
     * Creates the dispatcher early. An IOException is logged, not thrown.
     */
    public static void initialize(Context context) {
        try {
            AnalyticsDispatcher.getInstance(context);
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to create transfer", e);
        }
    }

    /**
     * Send an analytics event.<br/>
     *
     * @param context valid context
     * @param event   analytic event
     */
    public static void sendEvent(Context context, AnalyticsEvent event) {
        // Invalid events are dropped here; isValid already logged the reason.
        if (!event.isValid()) {
            return;
        }

        try {
            // If the dispatcher cannot be created, the failure is logged and this event is not
            // enqueued.
            AnalyticsDispatcher.getInstance(context).enqueue(event);
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to create transfer", e);
        }
    }

    /**
     * Creates an AnalyticsEvent.
     * @param context valid context
     * @param eventType type of event
     * @param message message
     * @return AnalyticsEvent
     */
    public static AnalyticsEvent getAnalyticsEvent(Context context, @EventType String eventType, ToastPushMessage message) {
        // App key and zone come from preferences, so before initialization the event fails isValid
        // and sendEvent drops it.
        return new AnalyticsEvent.Builder(context, eventType)
            .setPushMessage(message)
            .build();
    }
}
