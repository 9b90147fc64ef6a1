/*
 * Keeps one default notification channel for the app in step with the stored default options. Its
 * id ("TOAST-" plus a random UUID) and name are persisted through NotificationPreferences.
 * ensureDefaultChannel looks the channel up, creates it when absent, deletes it and creates a
 * replacement under a fresh id when its importance, light colour, vibration or sound no longer
 * match, and otherwise only adjusts the name. The id "toast-default-channel" is an alias resolved
 * to the stored id, and neither it nor "miscellaneous" is registered or deleted.
 */
package com.pridalio.android.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.notification.util.NotificationUtils;
import com.pridalio.android.util.ObjectUtil;
import com.pridalio.android.util.TextUtil;

import java.util.Arrays;
import java.util.UUID;

class NotificationChannelManager {

  private static final String TAG = "NotificationChannelManager";

  private static final String UNSUPPORTED_SERVICE_MESSAGE =
    "NotificationChannelManager is not a supported system service.";

  /**
   * Created on the first getInstance call and reused afterwards, whatever context later calls
   * pass.
   */
  private static NotificationChannelManager instance = null;

  private final Context context;
  private final NotificationPreferences preferences;
  private final NotificationManager notificationManager;

  static NotificationChannelManager getInstance(Context context) {
    if (instance == null) {
      instance = new NotificationChannelManager(context);
    }
    return instance;
  }

  /**
   * Uses the application context; a channel name from DefaultOptionsReader overwrites the stored
   * name each time an instance is created.
   */
  private NotificationChannelManager(Context context) {
    this.context = context.getApplicationContext();
    preferences = NotificationPreferences.getInstance(this.context);
    notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    // A missing manager is only logged here; getChannel, registerChannel and deleteChannel check
    // again and do nothing.
    if (notificationManager == null) {
      PushLog.e(TAG, UNSUPPORTED_SERVICE_MESSAGE);
    }

    DefaultOptionsReader optionsReader = DefaultOptionsReader.create(this.context);
    if (optionsReader.getDefaultChannelName() != null) {
      setDefaultChannelName(optionsReader.getDefaultChannelName());
    }
  }

  /**
   * The generated id is stored at once, so later calls and later process starts return the same
   * id.
   */
  String getDefaultChannelId() {
    String channelId = preferences.getDefaultChannelId();
    if (channelId == null) {
      channelId = "TOAST-" + UUID.randomUUID().toString();
      preferences.setDefaultChannelId(channelId);
    }
    return channelId;
  }

  private String getDefaultChannelName() {
    String channelName = preferences.getDefaultChannelName();
    if (channelName == null) {
      channelName = NotificationUtils.getApplicationName(context);
      preferences.setDefaultChannelName(channelName);
    }
    return channelName;
  }

  void setDefaultChannelName(String channelName) {
    preferences.setDefaultChannelName(channelName);
  }

  /**
   * Missing options fall back to defaults, and the result can be null when no notification manager
   * is available.
   */
  NotificationChannel ensureDefaultChannel() {
    String channelId = getDefaultChannelId();
    String channelName = getDefaultChannelName();
    ToastNotificationOptions options = preferences.getDefaultOptions();
    if (options == null) {
      options = ToastNotificationOptions.newDefaultOptions();
    }

    NotificationChannel channel = getChannel(channelId);
    if (channel == null) {
      return createChannel(channelId, channelName, options);
    } else if (isChannelOutdated(channel, options)) {
      // Recreate the channel under a new id when its settings no longer match the options.
      deleteChannel(channelId);
      // A new id is needed because an app cannot change an existing channel's importance, lights,
      // vibration or sound.
      channelId = "TOAST-" + UUID.randomUUID().toString();
      preferences.setDefaultChannelId(channelId);
      return createChannel(channelId, channelName, options);
    } else {
      CharSequence currentChannelName = channel.getName();
      if (currentChannelName == null || !channelName.equals(currentChannelName.toString())) {
        channel.setName(channelName);
      }
    }
    return channel;
  }

  /**
   * Importance and vibration are always compared, with a null pattern in the options counting as a
   * mismatch against a channel that has one; light colour and sound are compared only when the
   * options set them.
   */
  private boolean isChannelOutdated(NotificationChannel channel, ToastNotificationOptions options) {
    if (channel.getImportance() != NotificationUtils.getNotificationImportance(options.getPriority())) {
      return true;
    }

    int lightColor = options.getLightColor();
    if (lightColor != Integer.MIN_VALUE && channel.getLightColor() != lightColor) {
      return true;
    }
    if (!Arrays.equals(channel.getVibrationPattern(), options.getVibratePattern())) {
      return true;
    }
    Uri sound = options.getSound();
    if (sound != null && !ObjectUtil.equals(channel.getSound(), sound)) {
      return true;
    }
    return false;
  }

  /**
   * Lights and vibration are always enabled; the badge is turned on only if both the options and
   * the channel allow it. The channel is returned whether or not registration succeeded.
   */
  private NotificationChannel createChannel(String id, String name, ToastNotificationOptions options) {
    if (options == null) {
      options = ToastNotificationOptions.newDefaultOptions();
    }

    NotificationChannel channel = new NotificationChannel(id, name,
      NotificationUtils.getNotificationImportance(options.getPriority())
    );
    channel.enableLights(true);
    channel.enableVibration(true);
    channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

    if (options.isBadgeEnabled() && channel.canShowBadge()) {
      channel.setShowBadge(true);
    }

    int lightColor = options.getLightColor();
    if (lightColor != Integer.MIN_VALUE) {
      channel.setLightColor(lightColor);
    }
    long[] vibratePattern = options.getVibratePattern();
    if (vibratePattern != null) {
      channel.setVibrationPattern(vibratePattern);
    }
    Uri sound = options.getSound();
    if (sound != null) {
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
        .build();
      channel.setSound(sound, audioAttributes);
    }

    registerChannel(channel);
    return channel;
  }

  /**
   * The id must be non-null; the alias is resolved before the lookup.
   */
  NotificationChannel getChannel(String id) {
    if (notificationManager == null) {
      PushLog.e(TAG, UNSUPPORTED_SERVICE_MESSAGE);
      return null;
    }

    if (id.equals("toast-default-channel")) {
      id = getDefaultChannelId();
    }
    return notificationManager.getNotificationChannel(id);
  }

  private boolean registerChannel(NotificationChannel channel) {
    if (notificationManager == null) {
      PushLog.e(TAG, UNSUPPORTED_SERVICE_MESSAGE);
      return false;
    }

    String channelId = channel.getId();

    // Reserved ids are rejected so the alias and the system's default channel are never
    // overwritten.
    if (channelId.equals("miscellaneous") ||
      channelId.equals("toast-default-channel")) {
      PushLog.e(TAG, "Can not create channel with default channel id.");
      return false;
    }

    NotificationChannel existingChannel = getChannel(channelId);
    // Only warns; creation still proceeds and keeps the existing channel's fixed settings.
    if (ObjectUtil.equals(channel, existingChannel)) {
      PushLog.w(TAG, "\"" + channelId + "\" channel already exists." +
        " Some properties may not be changed. e.g. sound, vibrate pattern, light color, ...");
    }
    notificationManager.createNotificationChannel(channel);
    PushLog.d(TAG, "\"" + channelId + "\" channel has been created.");
    return true;
  }

  /**
   * Empty and reserved ids are ignored.
   */
  private void deleteChannel(String channelId) {
    if (notificationManager == null) {
      PushLog.e(TAG, UNSUPPORTED_SERVICE_MESSAGE);
      return;
    }

    if (TextUtil.isEmpty(channelId) || channelId.equals("miscellaneous") ||
      channelId.equals("toast-default-channel")) {
      return;
    }
    notificationManager.deleteNotificationChannel(channelId);
    PushLog.d(TAG, "\"" + channelId + "\" channel has been deleted.");
  }
}
