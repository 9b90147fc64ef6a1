package com.pridalio.android.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.push.message.ToastPushMessage;

import java.util.Map;

public class RemoteMessageWrapper {
    private static final String TAG = RemoteMessageWrapper.class.getSimpleName();

    private RemoteMessage remoteMessage;

    public RemoteMessageWrapper(RemoteMessage remoteMessage) {
        this.remoteMessage = remoteMessage;
    }

    /**
     * Converts {@link com.google.firebase.messaging.RemoteMessage} object received from Firebase to {@link ToastPushMessage} object as known as PUSH service's specific message type.
     *
     * @param context Android application context to receive push message.
     * @return The converted data from the {@code RemoteMessage} object to the {@code ToastPushMessage} object.
     */
    public ToastPushMessage toPushMessage(Context context) {
        // Title and body come from the data payload, not the notification part. Absent keys give
        // null, and the whole data map is passed on as params.
        String pushType = "FCM";
        Map<String, String> params = remoteMessage.getData();
        String title = params.get("title");
        String body = params.get("body");
        return new ToastPushMessage(context, pushType, title, body, params);
    }
}
