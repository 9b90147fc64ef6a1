/*
 * Entry point that posts push notifications. Construction stores any default options from
 * DefaultOptionsReader, replacing earlier ones. show resolves the "toast-default-channel" alias to
 * the real default channel id, creating or refreshing that channel on API 26 and later, wraps the
 * caller's content intent in a service PendingIntent and lets NotificationBuilder assemble the
 * notification. The builder's callback posts it through NotificationManagerCompat under a freshly
 * created id.
 */
package com.pridalio.android.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.util.NotificationUtils;

class NotificationSender {

  private static NotificationSender instance;

  private final Context context;
  private final NotificationPreferences preferences;
  private final NotificationManagerCompat notificationManager;
  private final NotificationChannelManager channelManager;

  public static NotificationSender getInstance(Context context) {
    if (instance == null) {
      instance = new NotificationSender(context);
    }
    return instance;
  }

  private NotificationSender(Context context) {
    this.context = context.getApplicationContext();
    preferences = NotificationPreferences.getInstance(this.context);
    notificationManager = NotificationManagerCompat.from(this.context);
    channelManager = NotificationChannelManager.getInstance(this.context);

    DefaultOptionsReader optionsReader = DefaultOptionsReader.create(this.context);
    if (optionsReader.hasDefaultOptions()) {
      setDefaultOptions(optionsReader.createOptions());
    }
  }

  ToastNotificationOptions getDefaultOptions() {
    return preferences.getDefaultOptions();
  }

  void setDefaultOptions(ToastNotificationOptions defaultOptions) {
    preferences.setDefaultOptions(defaultOptions);
  }

  /**
   * A tap starts ToastNotificationService with the message and the original intent as extras; a
   * new request code each time keeps FLAG_UPDATE_CURRENT from merging intents for different
   * notifications.
   */
  PendingIntent createContentIntent(ToastPushMessage message, PendingIntent contentIntent) {
    Intent intent = new Intent(context, ToastNotificationService.class);
    intent.putExtra("com.pridalio.android.push.notification.message", message);
    intent.putExtra("com.pridalio.android.push.notification.contentIntent", contentIntent);

    int requestCode = NotificationUtils.createNewId();
    return PendingIntent.getService(
      context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * Channel ids other than the alias pass through unchanged; below API 26 only the stored id is
   * resolved, since no channel is created there.
   */
  void show(String channelId, ToastPushMessage message, PendingIntent contentIntent) {
    if ("toast-default-channel".equals(channelId)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel channel = channelManager.ensureDefaultChannel();
        channelId = channel.getId();
      } else {
        channelId = channelManager.getDefaultChannelId();
      }
    }

    // Stored default options may be null, in which case NotificationBuilder uses its own defaults.
    new NotificationBuilder(
      NotificationUtils.createNewId(), channelId, message, createContentIntent(message, contentIntent))
      .show(context, getDefaultOptions(), new NotificationBuilder.Callback() {

        @Override
        public void onReady(int id, Notification notification) {
          NotificationSender.this.notify(id, notification);
        }
      });
  }

  /**
   * May be called from the builder's background executor thread.
   */
  void notify(int notificationId, Notification notification) {
    notificationManager.notify(notificationId, notification);
  }
}
