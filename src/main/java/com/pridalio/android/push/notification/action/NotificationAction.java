/*
 * Base handling for a tapped notification action. perform removes the notification, asks the
 * system to close open dialogs such as the notification shade, and then reports a PushAction built
 * from the intent's fields to PushListenerManager. OpenAppAction and OpenUrlAction call it first
 * and then do their own work; ReplyAction replaces it.
 */
package com.pridalio.android.push.notification.action;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.listener.PushListenerManager;

public class NotificationAction {
    public void perform(Context context, NotificationActionIntent intent) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.cancel(intent.getNotificationId()); // intent에 해당하는 notification을 삭제

        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // 열려 있는 시스템 대화상자(알림창 등)를 닫도록 broadcast를 전송한다.

        PushAction.Builder builder = PushAction.newBuilder(intent.getActionType())
                .setNotificationId(intent.getNotificationId())
                .setNotificationChannel(intent.getNotificationChannel())
                .setMessage(intent.getMessage());

        PushListenerManager.getInstance().onReceiveAction(builder.build());

    }
}
