/*
 * Receives push messages and turns their data extras into a system notification.
 * `onMessageReceived` forwards only messages with at least one extra to `onNotification`.
 * `onNotification` reads title, text, sound and style options from the extras map, filling in
 * defaults and writing some of them back into that map. It builds a notification only when the app
 * is not in the foreground or the screen is off. The notification is built from the shared
 * `PushNotificationBuilder` on a new thread and posted under a fixed ID, which replaces any
 * earlier one.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushNotificationBuilder;
import com.pridalio.android.gamebase.base.push.PushUtil;
import com.pridalio.android.push.ToastPushMessageReceiver;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.message.ToastRemoteMessage;

import java.util.Map;
import java.util.Set;

public class PushFCMListener extends ToastPushMessageReceiver {

    private static final String TAG = "PushFCMListener";
    /**
     * A single fixed ID, so each new notification cancels and replaces the previous one rather
     * than stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Payload keys for optional style settings; each is applied to the builder only when present
     * and non-empty.
     */
    private static final String KEY_TITLE_COLOR = "gamebase_push_title_color";
    private static final String KEY_BODY_COLOR = "gamebase_push_body_color";
    private static final String KEY_BG_COLOR = "gamebase_push_bg_color";
    private static final String KEY_ICON_URL = "gamebase_push_icon_url";
    private static final String KEY_MINI_ICON_LABEL = "gamebase_push_mini_icon_label";
    private static final String KEY_MINI_ICON_NAME = "gamebase_push_mini_icon_name";
    private static final String KEY_BIG_PICTURE_URL = "gamebase_push_big_picture_url";
    private static final String KEY_NOTIFICATION_PRIORITY = "gamebase_push_notification_priority";

    /**
     * Present and non-empty returns the value; present but empty returns the default. Absent
     * returns the default and also writes it into `data`, so the caller's map changes. For
     * example, with no "title" key, the app name is returned and stored as "title".
     */
    private static String getString(
            String key,
            String defaultValue,
            Map<String, String> data) {
        String value = data.get(key);
        String result = defaultValue;
        if (value != null) {
            if (TextUtils.isEmpty(value) == false) {
                result = value;
            }
        } else {
            data.put(key, defaultValue);
            result = defaultValue;
        }
        return result;
    }

    @Override
    public void onMessageReceived(final Context context, ToastRemoteMessage remoteMessage) {
        // Only messages with extras reach `onNotification`; the notification body is only logged
        // here.
        Logger.d(TAG, "onMessageReceived()" + remoteMessage.toString());
        ToastPushMessage message = remoteMessage.getMessage();
        if (message.getExtras().size() > 0) {
            Logger.d(TAG, "Message data payload: " + message.getExtras());
            onNotification(context, remoteMessage);
        }
        if (remoteMessage.getMessage().getBody() != null) {
            Logger.d(TAG, "Message Notification Body: " + remoteMessage.getMessage().getBody());
        }
    }

    protected void onNotification(final Context context, ToastRemoteMessage message) {
        String sound = "default";
        Map<String, String> data = message.getMessage().getExtras();

        Logger.d(TAG, "onNotification : data : " + data);
        Logger.i(TAG, "FCM_TYPE");

        // Missing body is stored as "", and then the text falls back to the "content" extra.
        final String body = getString("body", "", data);
        String appName = PushUtil.getAppName2(context);
        // Defaults to the app name, so a notification always has a title when "title" is missing
        // or empty.
        final String title = getString("title", appName, data);
        String messageText = TextUtils.isEmpty(body) ? getString("content", "", data) : body;

        // These default to null, and the empty-checks below keep null options off the builder.
        String titleColor = getString(KEY_TITLE_COLOR, null, data);
        String bodyColor = getString(KEY_BODY_COLOR, null, data);
        String bgColor = getString(KEY_BG_COLOR, null, data);
        String largeIcon = getString(KEY_ICON_URL, null, data);
        String infoText = getString(KEY_MINI_ICON_LABEL, null, data);
        String rightIcon = getString(KEY_MINI_ICON_NAME, null, data);
        String bigImage = getString(KEY_BIG_PICTURE_URL, null, data);
        String priority = getString(KEY_NOTIFICATION_PRIORITY, null, data);

        String soundTemp = null;
        try {
            // A missing or empty sound leaves `sound` as "default" and stores "default" in the
            // map; otherwise the payload value is used. The catch path makes the same choice.
            soundTemp = getString("sound", "", data);

            if (TextUtils.isEmpty(soundTemp)) {
                data.put("sound", "default");
            } else {
                sound = soundTemp;
            }
            Logger.i(TAG, "sound File name : " + sound);

        } catch (Exception e) {
            if (TextUtils.isEmpty(soundTemp)) {
                data.put("sound", "default");
            } else {
                sound = soundTemp;
            }

            Logger.i(TAG, "sound File name : " + sound);
        }

        Bundle extras = new Bundle();

        try {
            Set<String> set = data.keySet();
            for (String key : set) {
                if (TextUtils.isEmpty(key) == true) {
                    continue;
                }

                if (TextUtils.isEmpty(data.get(key)) == false) {
                    extras.putString(key, data.get(key));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.w(TAG, "Unexpected exception : " + ex.getMessage());
        }

        // A fresh copy of the app's launch intent. `FLAG_IMMUTABLE` is set because Android 12 and
        // later require a mutability flag. The base class's `getNotificationServiceIntent` then
        // wraps the `PendingIntent` with this message.
        Intent launchIntent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent finalIntent = getNotificationServiceIntent(context, message, pendingIntent);

        boolean isBackground = ActivityLifecycleTracker.isForeground() ? false : true;

        // While the app is in the foreground with the screen on, nothing is posted by this method.
        if (isBackground == true || PushUtil.isScreenOn2(context) == false) {
            Logger.d(TAG, "Set NotificationManager.");
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // These flags go on the intent object passed to `setIntents`; the `PendingIntent`
            // above was created before they were added.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            PushNotificationBuilder builder = PushNotificationBuilder.getInstance(context);
            // The builder is a shared instance, so it is reset before the fields of this message
            // are filled in.
            builder.reset();

            builder.setIntents(finalIntent, launchIntent);
            builder.mAppName = title;
            builder.mMessage = messageText;

            try {
                // Drops the extension, so "alert.mp3" becomes "alert". With no dot, `indexOf`
                // gives -1, `substring` throws, and the value such as "default" is kept.
                sound = sound.substring(0, sound.indexOf("."));
            } catch (Exception ex) {
            }

            builder.mSoundName = sound;

            // Only non-empty options overwrite the builder, leaving its values after the reset in
            // place otherwise.
            if (TextUtils.isEmpty(titleColor) == false) {
                builder.mTitleColor = titleColor;
            }

            if (TextUtils.isEmpty(bodyColor) == false) {
                builder.mMessageColor = bodyColor;
            }

            if (TextUtils.isEmpty(bgColor) == false) {
                builder.mBackgroundColor = bgColor;
            }

            if (TextUtils.isEmpty(largeIcon) == false) {
                builder.mLargeIconUrl = largeIcon;
            }

            if (TextUtils.isEmpty(infoText) == false) {
                builder.mInfoText = infoText;
            }

            if (TextUtils.isEmpty(rightIcon) == false) {
                builder.mRightIconUrl = rightIcon;
            }

            if (TextUtils.isEmpty(bigImage) == false) {
                builder.mBigPictureUrl = bigImage;
            }

            if (TextUtils.isEmpty(priority) == false) {
                builder.mPriority = priority;
            }

            // Building and posting happen on a separate thread rather than the caller's. The old
            // notification with the same ID is cancelled first, so only the latest one remains.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(NOTIFICATION_ID);
                    Logger.d(TAG, "start Notification");

                    Notification notification = builder.build2();

                    Logger.d(TAG, "end  Notification");

                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
            });

            thread.start();
        }
    }
}
