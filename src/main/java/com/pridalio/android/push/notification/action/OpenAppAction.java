package com.pridalio.android.push.notification.action;

import android.content.Context;

public class OpenAppAction extends NotificationAction { // Notification을 눌렀을 때 앱이 실행되도록 하는 클래스

    /**
     * Cancels the notification and reports the action first, then starts the app's launch
     * activity.
     */
    @Override
    public void perform(Context context, NotificationActionIntent intent) {
        super.perform(context, intent); // 이후 PushListener에게 보고

        // 앱 실행
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }
}
