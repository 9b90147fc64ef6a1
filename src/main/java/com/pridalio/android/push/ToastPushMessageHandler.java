package com.pridalio.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.analytics.EventType;
import com.pridalio.android.push.analytics.ToastPushAnalytics;
import com.pridalio.android.push.listener.PushListenerManager;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.ToastNotification;
import com.pridalio.android.push.notification.ToastNotificationOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes one received push message. It first records a RECEIVED analytics event if the message
 * enables it. It then broadcasts the message to this app's MESSAGE_EVENT receivers, or shows the
 * default notification when there are none. Registered listeners are notified in every case.
 */
public final class ToastPushMessageHandler {
    private static final String TAG = "ToastPushMessageHandler";

    static final String EXTRA_MESSAGE = "com.pridalio.android.push.message";
    static final String EXTRA_SENDER = "com.pridalio.android.push.sender";

    private static final String RECEIVE_PERMISSION = "toast.push.permission.RECEIVE";
    private static final String ACTION_MESSAGE_EVENT = "com.pridalio.android.push.MESSAGE_EVENT";

    public static void post(Context context, ToastPushMessage message, String sender) {
        // Analytics runs before delivery. sendEvent drops events that fail AnalyticsEvent.isValid,
        // so an uninitialized SDK is not an error here.
        if(message.isAnalyticsEnabled()) {
            AnalyticsEvent event = ToastPushAnalytics.getAnalyticsEvent(
                context,
                EventType.RECEIVED,
                message
            );

            ToastPushAnalytics.sendEvent(context, event);
        }

        boolean isForegroundState; // App의 Life Cycle이 Foreground 인지가 저장되는 변수
        
        ArrayList<Intent> intents = getReceiverIntents(context);
        
        // Foreground state is read once, so the same value decides the default notification and is
        // passed to the listener.
        isForegroundState = ActivityLifecycleTracker.isForeground();

        if(intents.size() > 0) {
            // Only holders of this permission get the broadcast. For package "com.example.app" it
            // reads "com.example.app.toast.push.permission.RECEIVE".
            String permission = String.format("%s.%s",
                context.getPackageName(),
                RECEIVE_PERMISSION
            );

            for (Intent intent : intents) {
                intent.putExtra(EXTRA_MESSAGE, message);

                // The sender extra is left out when null, so receivers read null for it.
                if(sender != null) {
                    intent.putExtra(EXTRA_SENDER, sender);
                }

                context.sendBroadcast(intent, permission);
            }
        } else {
            // 등록된 메시지 리시버가 없는 경우이므로, default noti로 message를 보여줌
            if (isForegroundState == false) { // Background에서는 default Notification으로 보여줌
                ToastNotification.notify(context, message);
            } else { // Foreground라면
                /* Default Notification 거절 조건
                   1) Default Notification 설정 객체를 못 가지고 온 경우
                   2) Default Notification의 Foreground 동작 여부 값이 "false"인 경우
                 */
                // default notification 설정 객체를 가지고 옴
                ToastNotificationOptions defaultNotiOpt = ToastNotification.getDefaultOptions(context);

                // default notification 설정 객체가 "!= null"이면서 foregroundEnabled()가 true이면, default Notification으로 message 보여줌
                if (defaultNotiOpt != null && defaultNotiOpt.isForegroundEnabled()) {
                    // foreground & default noti. 상태
                    ToastNotification.notify(context, message);
                }
            }
        }

        // isForegroundState 변수 값을 PushListenerManager.getInstance()의 onReceiveMessage() 함수의 두 번째 매개변수로 사용함
        PushListenerManager.getInstance().onReceiveMessage(message, isForegroundState);
    }

    /**
     * Returns one explicit intent per receiver in this package that declares ACTION_MESSAGE_EVENT.
     * A receiver whose class cannot be loaded is logged and skipped, so the list may be empty even
     * when receivers are declared.
     */
    private static ArrayList<Intent> getReceiverIntents(Context context) {
        Intent intent = new Intent(ACTION_MESSAGE_EVENT);
        // setPackage limits the query to receivers inside this app.
        intent.setPackage(context.getPackageName());

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, 0); //해당 intent를 가진 리시버가 있는지 물어봄

        ArrayList<Intent> arrayList = new ArrayList<>();
        if(list.size() > 0) {
            for(ResolveInfo info : list) {
                try {
                    Class<?> cls = Class.forName(info.activityInfo.name);
                    // The explicit intent carries no action; it targets the receiver class
                    // directly.
                    arrayList.add(new Intent(context, cls)); //Intent : Receiver 클래스, data(message 정보)
                } catch (ClassNotFoundException e) {
                    PushLog.e(TAG, "class not found.", e);
                }
            }
        }

        return arrayList;
    }

}
