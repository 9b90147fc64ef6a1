/*
 * Builds an Android notification for a push message from a set of public, mutable fields. Callers
 * set text, colors, icon and picture names or URLs and the sound, then call build2. build2 runs
 * buildNotification, which fills a custom RemoteViews layout and a new static
 * NotificationCompat.Builder in setUpViews. It then applies the sound before Android O, or creates
 * the notification channel from O on, sets the priority and content intent, and may wrap the
 * result in a big-picture style. Image fields accept either an http(s) URL, downloaded on the
 * calling thread, or a drawable resource name, and fields that reset does not clear carry over
 * between builds.
 */
package com.pridalio.android.gamebase.base.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore.Audio;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.pridalio.android.gamebase.base.ClassStringFinder;
import com.pridalio.android.gamebase.base.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class PushNotificationBuilder {
    /**
     * Id of the one channel that setUpViews gives the builder; createNotificationChannel creates
     * it once and never updates an existing channel.
     */
    public static final String CHANNEL_ID = "Gamebase Notification";

    public static final String TITLE_KEY = "title";
    public static final String MESSAGE_KEY = "message";
    public static final String NOTIFICATION_ID_KEY = "notificationId";
    public static final String FOREGROUND_KEY = "foreground";
    public static final String CONTENT_KEY = "content";
    public static final String BODY_KEY = "body";
    public static final String SOUND_KEY = "sound";
    /**
     * Sound name that selects the system default sound; applySound and createNotificationChannel
     * match it ignoring case, so "DEFAULT" works too.
     */
    public static final String DEFAULT_SOUND = "default";

    /**
     * Shared by all instances and replaced with a new builder on each setUpViews call; it is null
     * until the first setUpViews, so every method that touches it must run after that.
     */
    public static NotificationCompat.Builder mBuilder = null;
    private static PushNotificationBuilder mInstance;

    public String mAppName;
    public String mMessage;
    public String mTitleColor = null;
    public String mMessageColor = null;
    public String mLargeIconUrl = null;
    public String mInfoText = null;
    public String mRightIconUrl = null;
    public String mBigPictureUrl = null;
    public String mBackgroundColor = null;
    /**
     * Either DEFAULT_SOUND or the name of a raw resource; a name with no matching resource falls
     * back to the default sound.
     */
    public String mSoundName = DEFAULT_SOUND;
    public String mSubTitle;
    /**
     * Only "high", in any case, changes anything; every other value leaves the default priority.
     */
    public String mPriority = null;
    /**
     * When false, the time view is hidden; mShowChronometer swaps the fixed time for a running
     * chronometer.
     */
    public boolean mShowTime = true;
    public boolean mShowChronometer = false;
    /**
     * Overwritten with the current time on every setUpViews, so a value set by a caller is not
     * used.
     */
    public long mWhenTime;
    private Intent mNotificationIntent;
    /**
     * Used as the tap action and, for high priority, also as the full-screen intent.
     */
    public PendingIntent mContentIntent;
    public RemoteViews mRemoteViews;
    /**
     * App icon id: it is the status bar icon unless a valid right icon is set, and the fallback
     * for the large icon.
     */
    private int mSmallIconId;
    /**
     * Records where the large icon came from in the last setUpViews; buildNotification reuses the
     * downloaded bitmap only when this is DOWNLOAD_SUCCESS.
     */
    private ImageSource mImageSource = ImageSource.USE_DEFAULT;
    private Bitmap mLargeIconBitmap = null;
    /**
     * setUpViews sets this to a valid drawable id, or to the app icon id when no URL or name
     * works, so buildNotification can decode it.
     */
    private int mLargeIconId = 0;
    public Context mContext;

    // Where the image shown in the notification comes from.
    public enum ImageSource {
        NONE, USE_LOCAL, DOWNLOAD_SUCCESS, USE_DEFAULT
    }

    /**
     * Creates one shared instance on first use; the context from that first call is kept and
     * contexts passed later are ignored.
     */
    public static PushNotificationBuilder getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PushNotificationBuilder(context);
        }
        return mInstance;
    }

    /**
     * Sets the tap action to the app's launch intent and the small icon to the app icon; the app
     * label is used as the title.
     */
    public PushNotificationBuilder(Context context) {
        mContext = context;
        mAppName = PushUtil.getAppName2(context);
        mMessage = "";
        Intent notificationIntent = new Intent(
                mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()));
        setIntents(null, notificationIntent);
        mSmallIconId = context.getApplicationInfo().icon;
    }

    /**
     * Clears only the styling and image fields; the message, subtitle, sound, time flags and
     * intents keep their values for the next build.
     */
    public void reset() {
        mTitleColor = null;
        mMessageColor = null;
        mLargeIconUrl = null;
        mInfoText = null;
        mRightIconUrl = null;
        mBigPictureUrl = null;
        mBackgroundColor = null;
        mPriority = null;
    }

    /**
     * A supplied PendingIntent is used as is. Otherwise one is made from notificationIntent with
     * request code 0, and FLAG_UPDATE_CURRENT makes a later call replace the extras of an earlier
     * matching one. The raw intent is kept in both cases for getNotificationIntent.
     */
    public void setIntents(PendingIntent contentIntent, Intent notificationIntent) {
        if (contentIntent != null) {
            mContentIntent = contentIntent;
        } else {
            mContentIntent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        mNotificationIntent = notificationIntent;
    }

    public Intent getNotificationIntent() {
        return mNotificationIntent;
    }

    /**
     * Needs mBuilder to exist, so setUpViews calls it after creating the builder. The pattern
     * waits 0 ms, vibrates 100, pauses 200 and vibrates 200; the green light is on 300 ms and off
     * 1000 ms, and auto-cancel removes the notification when it is tapped.
     */
    public void applyVibrationAndLights() {
        mBuilder.setVibrate(new long[] { 0, 100, 200, 200 });
        mBuilder.setLights(0xFF00FF00, 300, 1000);
        mBuilder.setAutoCancel(true);
    }

    /**
     * Applies BigPictureStyle to the given builder and builds it; bigLargeIcon is the icon shown
     * while the notification is expanded.
     */
    public static Notification buildBigPictureNotification(String title, String summaryText,
                                                           Bitmap bigPicture,
                                                           Bitmap bigLargeIcon,
                                                           NotificationCompat.Builder builder) {
        return new NotificationCompat.BigPictureStyle(builder)
                .setBigContentTitle(title)
                .bigPicture(bigPicture)
                .bigLargeIcon(bigLargeIcon)
                .setSummaryText(summaryText)
                .build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context) {
        // Channels exist only from Android O, so older devices return here without touching
        // NotificationChannel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        final String name = PushUtil.getAppName2(context);
        final String description = "Notification channel of " + name;
        // High importance lets the notification make sound and appear as a heads-up; the vibration
        // and light values match applyVibrationAndLights.
        final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(description);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[] { 0, 100, 200, 200 });
        channel.enableLights(true);
        channel.setLightColor(0xFF00FF00);

        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        // From O on, the channel rather than the builder decides the sound, so the same
        // default-or-raw-resource choice as applySound is made here; mBuilder must already exist
        // because it is changed too.
        if (PushNotificationBuilder.DEFAULT_SOUND.equalsIgnoreCase(mSoundName)) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            channel.setSound(Uri.withAppendedPath(Audio.Media.INTERNAL_CONTENT_URI, "0"), audioAttributes);
        } else {
            // The code treats id 0 as meaning no raw resource has that name; for example,
            // mSoundName "bell" with no raw "bell" resource falls back to the default sound.
            int soundFileNum = ClassStringFinder.getResourceId(context, mSoundName, "raw");
            if (soundFileNum == 0) {
                Logger.d("PushBuilder", "no Sound File : " + mSoundName + ", fileNum : " + soundFileNum);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                channel.setSound(Uri.withAppendedPath(Audio.Media.INTERNAL_CONTENT_URI, "0"), audioAttributes);
            } else {
                channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundFileNum), audioAttributes);
            }
        }

        // Once a channel with this id exists it is left as it is, so sound or name changes on
        // later builds do not reach it.
        boolean alreadyExists = false;
        for (NotificationChannel notificationChannel : notificationManager.getNotificationChannels()) {
            // if the channel already exists, don't try to create it again.
            if (notificationChannel.getId().equals(channel.getId())) {
                alreadyExists = true;
                break;
            }
        }

        if (!alreadyExists) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static boolean isDownloadableUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        } else {
            return (urlStr.contains("http://") || urlStr.contains("https://")) ? true : false;
        }
    }

    /**
     * Blocks the calling thread during the download, with 3-second connect and read timeouts. It
     * returns null on an I/O failure or when the data cannot be decoded, and callers then fall
     * back to local images. The connection is closed after decoding finishes.
     */
    public static Bitmap downloadBitmap(String srcUrl) {
        Logger.d("PushBuilder", "Download bitmap from URL : " + srcUrl);
        HttpURLConnection connection = null;
        try {
            URL url = new URL(srcUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Logger.w("PushBuilder", "Failed to download url image : " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * Creates a new NotificationCompat.Builder and the custom layout from the current fields. It
     * must run before applySound, createNotificationChannel and the rest of buildNotification,
     * which all use the builder made here.
     */
    public void setUpViews() {
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        applyVibrationAndLights();

        mRemoteViews = new RemoteViews(mContext.getPackageName(),
                ClassStringFinder.getResourceId(mContext, "push_remote_view_layout", "layout"));
        // A '#' is added when missing, so "FF0000" becomes "#FF0000" before parsing, and the
        // prefixed value is written back to the field. An unparsable color is dropped silently and
        // no background is set.
        if (mBackgroundColor != null) {
            try {
                if (!mBackgroundColor.startsWith("#")) {
                    mBackgroundColor = "#" + mBackgroundColor;
                }
                int colorValue = Color.parseColor(mBackgroundColor);
                mRemoteViews.setInt(
                    ClassStringFinder.getResourceId(mContext, "notification.icon", "id"),
                    "setBackgroundColor", colorValue
                );
                mRemoteViews.setInt(
                    ClassStringFinder.getResourceId(mContext, "notification.remoteview.background", "id"),
                    "setBackgroundColor", colorValue
                );
            } catch (Exception localException) {
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            mRemoteViews.setInt(
                ClassStringFinder.getResourceId(mContext, "notification.background", "id"),
                "setBackgroundColor", android.R.color.background_light
            );
        }

        // The large icon is chosen in this order: a downloaded URL, then a drawable by name, then
        // the app icon. mImageSource records which one was used for buildNotification.
        int iconResId = ClassStringFinder.getResourceId(mContext, "notification.icon", "id");
        mImageSource = ImageSource.USE_DEFAULT;
        if (isDownloadableUrl(mLargeIconUrl)) {
            mLargeIconBitmap = downloadBitmap(mLargeIconUrl);
            if (mLargeIconBitmap != null) {
                mRemoteViews.setImageViewBitmap(iconResId, mLargeIconBitmap);
                mImageSource = ImageSource.DOWNLOAD_SUCCESS;
            }
        } else if (null != mLargeIconUrl) {
            // The id is stored even when it is invalid; in that case the USE_DEFAULT branch below
            // replaces it with the app icon id.
            mLargeIconId = ClassStringFinder.getResourceId(mContext, mLargeIconUrl, "drawable");
            if (ClassStringFinder.isValidResourceId(mLargeIconId)) {
                mRemoteViews.setImageViewResource(iconResId, mLargeIconId);
                mImageSource = ImageSource.USE_LOCAL;
            }
        }
        if (mImageSource == ImageSource.USE_DEFAULT) {
            mRemoteViews.setImageViewResource(iconResId, mLargeIconId = mSmallIconId);
        }

        // The right icon accepts only a drawable name, and a URL is ignored. A valid drawable is
        // shown on the right and also becomes the status bar small icon.
        ImageSource rightIconImageSource = ImageSource.NONE;
        int iconRightResId = ClassStringFinder.getResourceId(mContext, "notification.right_icon", "id");
        if (!isDownloadableUrl(mRightIconUrl)) {
            if (mRightIconUrl != null) {
                int rightIconId = ClassStringFinder.getResourceId(mContext, mRightIconUrl, "drawable");
                if (ClassStringFinder.isValidResourceId(rightIconId)) {
                    mRemoteViews.setImageViewResource(iconRightResId, rightIconId);
                    mRemoteViews.setViewVisibility(iconRightResId, 0);
                    mBuilder.setSmallIcon(rightIconId);
                    rightIconImageSource = ImageSource.USE_LOCAL;
                }
            }
        }
        // Without a valid right icon, the app icon is the small icon and the right view is hidden
        // (8 is View.GONE, 0 is View.VISIBLE).
        if (rightIconImageSource == ImageSource.NONE) {
            mBuilder.setSmallIcon(mSmallIconId);
            mRemoteViews.setViewVisibility(iconRightResId, 8);
        }

        // The app name, not a title from the message, fills the title row.
        if (mAppName != null) {
            mBuilder.setContentTitle(mAppName);
            mRemoteViews.setTextViewText(ClassStringFinder.getResourceId(mContext, "notification.title", "id"), mAppName);
        }
        // An unparsable title color is not caught here, so the exception from Color.parseColor
        // leaves setUpViews and the build. With no color set, SDK 21 and later get black text.
        if (mTitleColor != null) {
            if (!mTitleColor.startsWith("#")) {
                mTitleColor = "#" + mTitleColor;
            }
            int titleColor = Color.parseColor(mTitleColor);
            mRemoteViews.setTextColor(ClassStringFinder.getResourceId(mContext, "notification.title", "id"), titleColor);
        } else if (Build.VERSION.SDK_INT >= 21) {
            mRemoteViews.setTextColor(ClassStringFinder.getResourceId(mContext, "notification.title", "id"), 0xFF000000);
        }

        // Counts the body lines shown (message and info text); the line3 row is hidden when both
        // are absent.
        int lineCount = 0;

        if (mMessage != null) {
            mBuilder.setContentText(mMessage);
            mRemoteViews.setTextViewText(
                    ClassStringFinder.getResourceId(mContext, "notification.text", "id"), mMessage);
            lineCount++;

            // Messages of 48 UTF-8 bytes or more are only logged; nothing is shortened or changed.
            int messageByteLength = PushUtil.getUtf8ByteLength(mMessage);
            if (messageByteLength >= 48) {
                Logger.d("PushBuilder", "mMessage length :: " + PushUtil.getUtf8ByteLength(mMessage));
            }
        }
        // The '#' prefix is written back to mMessageColor, so the text2 color set further down can
        // parse it directly.
        if (mMessageColor != null) {
            if (!mMessageColor.startsWith("#")) {
                mMessageColor = "#" + mMessageColor;
            }
            int messageColor = Color.parseColor(mMessageColor);
            mRemoteViews.setTextColor(ClassStringFinder.getResourceId(mContext, "notification.text", "id"), messageColor);
        } else if (Build.VERSION.SDK_INT >= 21) {
            mRemoteViews.setTextColor(ClassStringFinder.getResourceId(mContext, "notification.text", "id"), 0xFF000000);
        }

        // Info text shows its row when present and hides it (8, GONE) otherwise.
        if (mInfoText != null) {
            mRemoteViews.setTextViewText(ClassStringFinder.getResourceId(mContext, "notification.info", "id"),
                    mInfoText);
            mRemoteViews.setViewVisibility(ClassStringFinder.getResourceId(mContext, "notification.info", "id"), 0);
            lineCount++;
        } else {
            mRemoteViews.setViewVisibility(ClassStringFinder.getResourceId(mContext, "notification.info", "id"), 8);
        }

        // With a subtitle, the subtitle takes the main text row and the message moves to the
        // second row; for example, subtitle "Event" and message "Ends soon" show as two lines.
        // Without a subtitle, the second row is hidden.
        if (mSubTitle != null) {
            mRemoteViews.setTextViewText(ClassStringFinder.getResourceId(mContext, "notification.text", "id"),
                    mSubTitle);

            if (mMessage != null) {
                mRemoteViews.setTextViewText(ClassStringFinder.getResourceId(mContext, "notification.text2", "id"),
                        mMessage);
                mRemoteViews.setViewVisibility(ClassStringFinder.getResourceId(mContext, "notification.text2", "id"), 0);
                if (mMessageColor != null) {
                    int messageColor = Color.parseColor(mMessageColor);
                    mRemoteViews.setTextColor(
                        ClassStringFinder.getResourceId(mContext, "notification.text2", "id"),
                        messageColor
                    );
                }
            } else {
                mRemoteViews.setViewVisibility(ClassStringFinder.getResourceId(mContext, "notification.text2", "id"), 8);
            }
        } else {
            mRemoteViews.setViewVisibility(ClassStringFinder.getResourceId(mContext, "notification.text2", "id"), 8);
        }

        // mWhenTime is set to the current time just above, so only mShowTime decides whether a
        // time is shown.
        mWhenTime = System.currentTimeMillis();
        if ((mWhenTime != 0) && (mShowTime)) {
            if (mShowChronometer) {
                mRemoteViews.setViewVisibility(ClassStringFinder.getResourceId(mContext, "notification.chronometer", "id"), 0);
                // The chronometer base uses the elapsedRealtime clock, so the wall-clock time is
                // shifted by the gap between the two clocks. For example, wall 1,000,000 ms and
                // elapsed 5,000 ms give a delta of -995,000 and a base of about 5,000, so the
                // chronometer counts up from now.
                long deltaTime = SystemClock.elapsedRealtime() - System.currentTimeMillis();
                mRemoteViews.setLong(ClassStringFinder.getResourceId(mContext, "notification.chronometer", "id"),
                        "setBase", mWhenTime + deltaTime);
                mRemoteViews.setBoolean(
                    ClassStringFinder.getResourceId(mContext, "notification.chronometer", "id"),
                    "setStarted", true
                );
            } else {
                mRemoteViews.setViewVisibility(ClassStringFinder.getResourceId(mContext, "notification.time", "id"), 0);
                mRemoteViews.setLong(ClassStringFinder.getResourceId(mContext, "notification.time", "id"),
                        "setTime", mWhenTime);
            }
        } else {
            mRemoteViews.setViewVisibility(ClassStringFinder.getResourceId(mContext, "notification.time", "id"), View.GONE);
        }
        // Shows the third row only when at least the message or the info text is present.
        mRemoteViews.setViewVisibility(
                ClassStringFinder.getResourceId(mContext, "notification.line3", "id"),
                (lineCount > 0) ? View.VISIBLE : View.GONE );
    }

    /**
     * Before O the builder carries the sound; from O on this returns at once because
     * createNotificationChannel sets the sound on the channel. "default" in any case, or a raw
     * name with no resource, selects the default sound; otherwise it uses an android.resource URI
     * built from the raw id.
     */
    private void applySound(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        if (PushNotificationBuilder.DEFAULT_SOUND.equalsIgnoreCase(mSoundName)) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setSound(Uri.withAppendedPath(Audio.Media.INTERNAL_CONTENT_URI, "0"));
        } else {
            int soundFileNum = ClassStringFinder.getResourceId(context, mSoundName, "raw");
            if (soundFileNum == 0) {
                Logger.d("PushBuilder", "no Sound File : " + mSoundName + ", fileNum : " + soundFileNum);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setSound(Uri.withAppendedPath(Audio.Media.INTERNAL_CONTENT_URI, "0"));
            } else {
                mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundFileNum));
            }
        }
    }

    /**
     * Order matters: setUpViews creates the mBuilder that every later step changes.
     */
    private Notification buildNotification() {
        setUpViews();

        applySound(mContext);

        createNotificationChannel(mContext);

        mBuilder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        // Only "high", in any case, raises the priority. On Lollipop and later, the content intent
        // is also set as a full-screen intent.
        if ((mPriority != null) && (mPriority.equalsIgnoreCase("high"))) {
            Logger.d("PushBuilder", "Set notification priority high by push_notification_priority custom tag.");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setFullScreenIntent(mContentIntent, true);
            }
        }
        mBuilder.setContentIntent(mContentIntent);

        Logger.v("PushBuilder", "isDownloadableURL(" + mBigPictureUrl + ")");
        // For the big picture, a URL is downloaded and a plain name is looked up as a drawable; if
        // neither gives a bitmap, the plain builder result is returned.
        if (isDownloadableUrl(mBigPictureUrl)) {
            Logger.v("PushBuilder", "isDownloadableURL(" + mBigPictureUrl + ") == true");
            try {
                Bitmap bitmap = downloadBitmap(mBigPictureUrl);
                if (bitmap != null) {
                    // The downloaded large icon is reused; otherwise mLargeIconId, which
                    // setUpViews set to a drawable or the app icon, is decoded.
                    if (mImageSource != ImageSource.DOWNLOAD_SUCCESS) {
                        mLargeIconBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                mLargeIconId);
                    }
                    // The app name becomes the expanded title and the message becomes the summary
                    // line.
                    return buildBigPictureNotification(mAppName, mMessage, bitmap, mLargeIconBitmap, mBuilder);
                }
            } catch (Exception e) {
                Logger.e("PushBuilder", "Exception occur when downloading image file for push notification."
                    + "(" + mBigPictureUrl + ")");
            }
        } else {
            if (mBigPictureUrl != null) {
                Logger.v("PushBuilder", "mBig_picture_url(" + mBigPictureUrl + ") != null");

                int bigPictureId = ClassStringFinder.getResourceId(mContext, mBigPictureUrl, "drawable");
                if (ClassStringFinder.isValidResourceId(bigPictureId)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            bigPictureId);
                    if (mImageSource != ImageSource.DOWNLOAD_SUCCESS) {
                        mLargeIconBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                mLargeIconId);
                    }
                    return buildBigPictureNotification(mAppName, mMessage, bitmap, mLargeIconBitmap, mBuilder);
                }
            }
        }

        Logger.v("PushBuilder", "mBuilder.build()");

        return mBuilder.build();
    }

    /**
     * Builds the notification, then sets contentView to the custom layout, which replaces the
     * standard collapsed view on the returned Notification.
     */
    public Notification build2() {
        Notification notification = buildNotification();
        notification.contentView = mRemoteViews;
        return notification;
    }
}
