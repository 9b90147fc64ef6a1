/*
 * Receives the broadcast from a notification action button and rebuilds the
 * NotificationActionIntent. When the message enables analytics, it sends an "OPENED" analytics
 * event for every action type except DISMISS. It then hands the intent to the NotificationAction
 * subclass that matches its type.
 */
package com.pridalio.android.push.notification.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.analytics.ToastPushAnalytics;
import com.pridalio.android.push.listener.PushAction;

public class NotificationActionReceiver extends BroadcastReceiver { // Notification에서 일어나는 액션을 수행하는 receiver
    private static final String logTag = NotificationActionReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        handleAction(context, intent);
    }


    private void handleAction(Context context, Intent intent) {
        NotificationActionIntent actionIntent = NotificationActionIntent.fromIntent(intent);

        // fromIntent returns null when a required extra is missing or invalid, so the broadcast is
        // dropped after a warning.
        if (actionIntent == null) {
            // intent에 액션을 수행함에 필요한 값이 있는지 확인
            PushLog.w(logTag, "Intent for Notification.Action is invalid : " + intent);
            return;
        }

        PushAction.ActionType actionType = actionIntent.getActionType();

        // Dismissing does not count as opening, so a DISMISS action sends no event.
        if (actionType != PushAction.ActionType.DISMISS &&  actionIntent.getMessage().isAnalyticsEnabled()) {
            // Notification을 눌렀을 때 Event를 발생시킴
            ToastPushAnalytics.sendEvent(context,
                    ToastPushAnalytics.getAnalyticsEvent(context, "OPENED", actionIntent.getMessage()));
        }

        NotificationAction action = null; // Notification에서 일어나는 액션을 수행하는 클래스

        // actionType을 확인하여 타입 결정
        switch (actionType) {
            case REPLY:
                action = new ReplyAction();
                break;

            case OPEN_APP:
                action = new OpenAppAction();
                break;

            case OPEN_URL:
                action = new OpenUrlAction();
                break;

            case DISMISS:
                action = new DismissAction();
                break;

            default:
                break;
        }


        action.perform(context, actionIntent);
        // 타입에 해당하는 클래스가 수행하는 perform() 수행
        // Intent를 사용하여 액션 실행
    }
}
