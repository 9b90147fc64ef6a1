/*
 * Static entry points for toast push notifications: each method gets a shared manager and passes
 * the call on. Channel naming goes to NotificationChannelManager. Default options, display and
 * content-intent creation go to the NotificationSender obtained for the context. Listener
 * registration goes to the PushListenerManager singleton. The notify overloads differ only in
 * which arguments they fill in: a missing channel becomes DEFAULT_CHANNEL_ID, and a missing
 * content intent comes from NotificationUtils.getApplicationContentIntent.
 */
package com.pridalio.android.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.pridalio.android.push.listener.OnActionListener;
import com.pridalio.android.push.listener.OnClickListener;
import com.pridalio.android.push.listener.PushListener;
import com.pridalio.android.push.listener.PushListenerManager;
import com.pridalio.android.push.listener.ReplyActionListener;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.util.NotificationUtils;

public final class ToastNotification {
    /**
     * Channel id used by the notify overloads that take no channelId argument.
     */
    public static final String DEFAULT_CHANNEL_ID = "toast-default-channel";

    public static void setDefaultChannelName(Context context, String channelName) {
        NotificationChannelManager manager = NotificationChannelManager.getInstance(context);
        manager.setDefaultChannelName(channelName);
    }

    public static void setDefaultOptions(Context context, ToastNotificationOptions options) {
        NotificationSender sender = NotificationSender.getInstance(context);
        sender.setDefaultOptions(options);
    }

    public static ToastNotificationOptions getDefaultOptions(Context context) {
        NotificationSender sender = NotificationSender.getInstance(context);
        return sender.getDefaultOptions();
    }

    /**
     * Stores the listener under RECEIVE_ACTION, a separate type from the DEPRECATED_RECEIVE_ACTION
     * used by setReplyActionListener.
     */
    public static void setOnActionListener(OnActionListener listener) {
        PushListenerManager listenerManager = PushListenerManager.getInstance();
        listenerManager.setListener(PushListener.Type.RECEIVE_ACTION, listener);
    }

    public static void setOnClickListener(OnClickListener listener) {
        PushListenerManager listenerManager = PushListenerManager.getInstance();
        listenerManager.setListener(PushListener.Type.CLICK_NOTIFICATION, listener);
    }

    /**
     * Same as the four-argument overload called with DEFAULT_CHANNEL_ID and
     * NotificationUtils.getApplicationContentIntent(context).
     */
    public static void notify(Context context, ToastPushMessage message) {
        PendingIntent contentIntent = NotificationUtils.getApplicationContentIntent(context);
        NotificationSender sender = NotificationSender.getInstance(context);
        sender.show(DEFAULT_CHANNEL_ID, message, contentIntent);
    }

    public static void notify(Context context, ToastPushMessage message, PendingIntent contentIntent) {
        NotificationSender sender = NotificationSender.getInstance(context);
        sender.show(DEFAULT_CHANNEL_ID, message, contentIntent);
    }

    public static void notify(Context context, String channelId, ToastPushMessage message) {
        PendingIntent contentIntent = NotificationUtils.getApplicationContentIntent(context);
        NotificationSender sender = NotificationSender.getInstance(context);
        sender.show(channelId, message, contentIntent);
    }

    public static void notify(Context context, String channelId, ToastPushMessage message, PendingIntent contentIntent) {
        NotificationSender sender = NotificationSender.getInstance(context);
        sender.show(channelId, message, contentIntent);
    }

    /**
     * Skips ToastPushMessage handling entirely: a prebuilt Notification goes straight to the
     * sender under the caller's id, and no channel or content intent is added here.
     */
    public static void notify(Context context, int notificationId, Notification notification) {
        NotificationSender sender = NotificationSender.getInstance(context);
        sender.notify(notificationId, notification);
    }

    /**
     * Returns the PendingIntent the sender builds from the message and the given content intent,
     * so a caller can attach it to a Notification it builds itself and post it through the
     * id-based notify.
     */
    public static PendingIntent getServiceIntent(Context context, ToastPushMessage message, PendingIntent contentIntent) {
        NotificationSender sender = NotificationSender.getInstance(context);
        return sender.createContentIntent(message, contentIntent);
    }

    @Deprecated
    public static void setReplyActionListener(ReplyActionListener listener) {
        PushListenerManager listenerManager = PushListenerManager.getInstance();
        listenerManager.setListener(PushListener.Type.DEPRECATED_RECEIVE_ACTION, listener);
    }
}
