/*
 * Unpacks the broadcast that ToastPushMessageHandler.post sends to each receiver matching its
 * message action and passes it to the subclass as a ToastRemoteMessage. The final helpers let a
 * subclass check whether the app is in the foreground and post notifications through
 * ToastNotification.
 */
package com.pridalio.android.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.message.ToastRemoteMessage;
import com.pridalio.android.push.notification.ToastNotification;

public abstract class ToastPushMessageReceiver extends BroadcastReceiver {
    //BroadcastReceiver를 상속 받아서 다른 클래스에서 이 클래스를 상속 받아서 사용할 수 있게 함
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Reads the parcel that post puts under EXTRA_MESSAGE; if the extra is absent, null is
        // passed on inside the ToastRemoteMessage.
        ToastPushMessage message = intent.getParcelableExtra(ToastPushMessageHandler.EXTRA_MESSAGE);
        //ToastPushMessageHandler.EXTRA_MESSAGE : "com.pridalio.android.push.message"

        String channelId = "toast-default-channel";
        // post adds the sender only when it is non-null, so this can be null.
        String sender = intent.getStringExtra(ToastPushMessageHandler.EXTRA_SENDER);
        // Every message gets the fixed channel "toast-default-channel", which the two
        // message-based notify overloads then post to.
        onMessageReceived(context, new ToastRemoteMessage(channelId, message, sender));
    }

    /**
     * Reads the same lifecycle tracker that post used to choose between broadcasting and the
     * default notification.
     */
    public final boolean isAppForeground() {
        return ActivityLifecycleTracker.isForeground();
    }

    public final void notify(Context context, ToastRemoteMessage message) {
        ToastNotification.notify(context, message.getChannelId(), message.getMessage());
    }

    public final void notify(Context context, ToastRemoteMessage message, PendingIntent intent) {
        ToastNotification.notify(context, message.getChannelId(), message.getMessage(), intent);
    }

    /**
     * Unlike the other overloads, this one ignores the message channel and posts a Notification
     * the subclass built itself, under its own id.
     */
    public final void notify(Context context, int id, Notification notification) {
        ToastNotification.notify(context, id, notification);
    }

    /**
     * Wraps contentIntent in a service intent carrying the push message; the deprecated analytics
     * extender sets this kind of result as a content intent.
     */
    public final PendingIntent getNotificationServiceIntent(Context context, ToastRemoteMessage message, PendingIntent contentIntent) {
        return ToastNotification.getServiceIntent(context, message.getMessage(), contentIntent);
    }

    /**
     * This method is called when message received.
     *
     * @param context The context of app.
     * @param message Received push message.
     */
    public abstract void onMessageReceived(Context context, ToastRemoteMessage message);
}
