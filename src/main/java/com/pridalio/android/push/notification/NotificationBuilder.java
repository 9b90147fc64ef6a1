/*
 * Builds one Android notification from a push message and hands it to a callback once it is
 * complete. show starts from a builder whose icon, priority, colour, lights, vibration and sound
 * come from the options or their defaults, then adds title, body, badge, big-text style and a
 * bundled sound. For a rich message it also posts a group summary and adds action buttons. When a
 * large icon or media image is present, the last steps run on a shared background executor that
 * loads the images before calling the callback; otherwise the callback runs on the calling thread.
 */
package com.pridalio.android.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.concurrent.NamedExecutor;
import com.pridalio.android.push.message.ButtonInfo;
import com.pridalio.android.push.message.GroupInfo;
import com.pridalio.android.push.message.LargeIconInfo;
import com.pridalio.android.push.message.MediaInfo;
import com.pridalio.android.push.message.RichMessage;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.action.NotificationActionCreator;
import com.pridalio.android.push.notification.util.BitmapScaler;
import com.pridalio.android.push.notification.util.ImageLoader;
import com.pridalio.android.push.notification.util.NotificationUtils;
import com.pridalio.android.util.TextUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class NotificationBuilder {

  private final static String TAG = NotificationBuilder.class.getSimpleName();

  /**
   * One executor is shared by every builder, so image loading for all notifications queues on it.
   */
  private final static ExecutorService executor = new NamedExecutor("push-notification").getExecutor();

  private final int notificationId;
  private final String channelId;
  private final ToastPushMessage message;
  private final PendingIntent contentIntent;

  NotificationBuilder(int notificationId,
                      String channelId,
                      ToastPushMessage message,
                      PendingIntent contentIntent) {

    this.notificationId = notificationId;
    this.channelId = channelId;
    this.message = message;
    this.contentIntent = contentIntent;
  }

  /**
   * The callback always receives the id given to the constructor, and it may be invoked on the
   * caller's thread or on the executor thread, depending on whether images must be loaded.
   */
  void show(final Context context, ToastNotificationOptions options, final Callback callback) {
    final NotificationCompat.Builder builder = createBuilder(context, channelId, options)
      .setContentTitle(message.getTitle())
      .setContentText(message.getBody())
      .setContentIntent(contentIntent);

    // Null options turn the badge on.
    boolean isBadgeEnabled = (options == null) || options.isBadgeEnabled();
    if (isBadgeEnabled) {
      // The badge icon type is always passed as 0.
      applyBadge(message.getBadgeNumber(), 0, builder);
    }

    // This style is kept only if applyMediaStyle later sets no picture style, because the builder
    // holds a single style and the later setStyle replaces this one.
    applyBigText(message.getBody(), builder);
    applySound(context, message.getSound(), builder);

    RichMessage richMessage = message.getRichMessage();
    if (richMessage == null) {
      callback.onReady(notificationId, builder.build());
      return;
    }

    GroupInfo group = richMessage.getGroup();
    // applyGroup posts the group summary at once, so it appears before this notification is ready.
    applyGroup(context, channelId, group, builder);

    List<ButtonInfo> buttons = richMessage.getButtons();
    addActions(context, buttons, builder);

    final LargeIconInfo largeIcon = richMessage.getLargeIcon();
    final MediaInfo media = richMessage.getMedia();

    // With no image to load, the notification is built synchronously and nothing is queued on the
    // executor.
    if (largeIcon == null && media == null) {
      callback.onReady(notificationId, builder.build());
      return;
    }

    // Images are loaded off the calling thread before the notification is posted.
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // The large icon is loaded first because applyMediaStyle reuses it and only falls back to
        // the media image when this returns null.
        Bitmap largeIconBitmap = applyLargeIcon(context, largeIcon, builder);
        applyMediaStyle(context, media, largeIconBitmap, builder);
        callback.onReady(notificationId, builder.build());
      }
    });
  }

  /**
   * Integer.MIN_VALUE marks the small icon, colour and light colour as not set, and a null
   * vibration pattern or sound means the same; each unset value adds its system-default flag
   * instead, so with no light colour or vibration but a sound, the defaults are DEFAULT_LIGHTS |
   * DEFAULT_VIBRATE.
   */
  private static NotificationCompat.Builder createBuilder(Context context,
                                                          String channelId,
                                                          ToastNotificationOptions options) {
    if (options == null) {
      options = ToastNotificationOptions.newDefaultOptions();
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
      .setSmallIcon(
        (options.getSmallIcon() != Integer.MIN_VALUE) ?
          options.getSmallIcon() : NotificationUtils.getApplicationIcon(context))
      .setPriority(options.getPriority())
      .setAutoCancel(true)
      .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
      .setWhen(System.currentTimeMillis());

    int color = options.getColor();
    if (color != Integer.MIN_VALUE) {
      builder.setColorized(true).setColor(color);
    }

    int defaultFlags = 0;
    int lightColor = options.getLightColor();
    if (lightColor != Integer.MIN_VALUE) {
      builder.setLights(lightColor, options.getLightOnMs(), options.getLightOffMs());
    } else {
      defaultFlags |= NotificationCompat.DEFAULT_LIGHTS;
    }
    long[] vibratePattern = options.getVibratePattern();
    if (vibratePattern != null) {
      builder.setVibrate(vibratePattern);
    } else {
      defaultFlags |= NotificationCompat.DEFAULT_VIBRATE;
    }
    Uri sound = options.getSound();
    if (sound != null) {
      builder.setSound(sound);
    } else {
      defaultFlags |= NotificationCompat.DEFAULT_SOUND;
    }
    // Because a flag is added only when the matching explicit value was skipped, the defaults and
    // the explicit settings never cover the same feature.
    builder.setDefaults(defaultFlags);

    return builder;
  }

  /**
   * Grouping needs a non-empty key and API 24 or later; otherwise the notification is left
   * ungrouped.
   */
  private static void applyGroup(Context context, String channelId, GroupInfo group, NotificationCompat.Builder builder) {
    if (group == null || TextUtil.isEmpty(group.getKey())) {
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return;
    }

    String groupKey = group.getKey();
    String groupDesc = group.getDescription();
    // Masking the hash keeps the id non-negative and the same for the same key, so each new
    // message in a group replaces its summary; a hash of -1 (0xFFFFFFFF) becomes 0x0FFFFFFF, which
    // is 268435455.
    int groupNotificationId = groupKey.hashCode() & 0x0FFFFFFF;

    String appName = NotificationUtils.getApplicationName(context);

    NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle()
      .setBigContentTitle(appName)
      .setSummaryText(groupDesc);

    // The summary is built with null options, so it uses the default options rather than the
    // caller's.
    NotificationCompat.Builder groupSummaryBuilder = createBuilder(context, channelId, null)
      .setContentTitle(appName)
      .setContentText(group.getDescription())
      .setStyle(style)
      .setGroupSummary(true)
      .setGroup(groupKey);

    // The summary is posted directly here, not through the callback.
    NotificationManagerCompat.from(context).notify(groupNotificationId, groupSummaryBuilder.build());

    builder.setGroup(groupKey);
  }

  /**
   * Null or empty buttons add nothing; otherwise each action is created with this notification's
   * id, channel and message.
   */
  private void addActions(Context context, List<ButtonInfo> buttons, NotificationCompat.Builder builder) {
    if (buttons == null || buttons.size() == 0) {
      return;
    }

    NotificationActionCreator actionCreator =
      new NotificationActionCreator(buttons);
    List<NotificationCompat.Action> actions =
        actionCreator.createActions(context, notificationId, channelId, message);

    for (NotificationCompat.Action action : actions) {
      builder.addAction(action);
    }
  }

  private static void applySound(Context context, String sound, NotificationCompat.Builder builder) {
    if (TextUtil.isEmpty(sound)) {
      return;
    }

    int soundResId = NotificationUtils.getResourceId(context, sound, "raw");
    if (soundResId > 0) {
      Uri soundUri = new Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(context.getPackageName())
        .appendPath(String.valueOf(soundResId))
        .build();
      builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
    }
  }

  /**
   * Future.get blocks until the image is loaded, so this runs on the executor; on any failure the
   * error is logged, the large icon is set to null and null is returned.
   */
  private Bitmap applyLargeIcon(Context context,
                                LargeIconInfo largeIcon,
                                NotificationCompat.Builder builder) {

    Bitmap scaledLargeIcon = null;
    if (largeIcon != null && !TextUtil.isEmpty(largeIcon.getSource())) {
      ImageLoader imageLoader = new ImageLoader(largeIcon.getSource());
      try {
        Future loadingTask = imageLoader.load(context);
        Bitmap largeIconBitmap = (Bitmap) loadingTask.get();
        scaledLargeIcon = BitmapScaler.scaleToDensity(context, largeIconBitmap);
      } catch (Exception exception) {
        PushLog.e(TAG, "failed to load large icon image", exception);
      }
      builder.setLargeIcon(scaledLargeIcon);
    }
    return scaledLargeIcon;
  }

  /**
   * Blocks on the media image; if no large icon was loaded, the scaled media image becomes the
   * large icon, and a null image or a load failure leaves the builder as it was.
   */
  private void applyMediaStyle(final Context context,
                               MediaInfo media,
                               final Bitmap largeIconBitmap,
                               final NotificationCompat.Builder builder) {
    if (media == null || TextUtil.isEmpty(media.getSource())) {
      return;
    }

    ImageLoader imageLoader = new ImageLoader(media.getSource());
    try {
      Future loadingTask = imageLoader.load(context);
      Bitmap mediaBitmap = (Bitmap) loadingTask.get();
      if (mediaBitmap != null) {
        Bitmap scaledLargeIcon = largeIconBitmap;
        if (scaledLargeIcon == null) {
          scaledLargeIcon = BitmapScaler.scaleToDensity(context, mediaBitmap);
          builder.setLargeIcon(scaledLargeIcon);
        }
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(mediaBitmap);
        // An expandable media item clears the big large icon so the expanded view shows only the
        // picture; otherwise the scaled icon stays beside it.
        if (media.isExpandable()) {
          style.bigLargeIcon(null);
        } else {
          style.bigLargeIcon(scaledLargeIcon);
        }
        builder.setStyle(style);
      }
    } catch (Exception exception) {
      PushLog.e(TAG, "failed to load media image", exception);
    }
  }

  /**
   * A null body leaves the style unset.
   */
  private void applyBigText(CharSequence body, NotificationCompat.Builder builder) {
    if (body == null) {
      return;
    }
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.bigText(body);
    builder.setStyle(bigTextStyle);
  }

  private void applyBadge(int badgeNumber, int badgeIconType, NotificationCompat.Builder builder) {
    builder.setNumber(badgeNumber);
    builder.setBadgeIconType(badgeIconType);
  }

  /**
   * Receives the finished notification and its id; implementations may be called from the
   * background executor.
   */
  public interface Callback {

    void onReady(int notificationId, Notification notification);
  }
}
