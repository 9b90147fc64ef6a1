/*
 * Reads notification defaults from the app's manifest meta-data and turns them into a
 * ToastNotificationOptions. The constructor loads the meta-data bundle once. createOptions checks
 * hasDefaultOptions, then reads each key through typed getters that return a sentinel or a default
 * when a key is absent, and hands the builder only the values that pass their check. If the bundle
 * cannot be loaded it stays null, every getter returns its default, and createOptions returns
 * null.
 */
package com.pridalio.android.push.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.notification.util.NotificationUtils;
import com.pridalio.android.util.TextUtil;

class DefaultOptionsReader {
    private static final String logTag = DefaultOptionsReader.class.getSimpleName();

    public static DefaultOptionsReader create(Context context) {
        return new DefaultOptionsReader(context);
    }

    private static final String defaultChannelNameKey = "com.pridalio.sdk.push.notification.default_channel_name";
    private static final String defaultPriorityKey = "com.pridalio.sdk.push.notification.default_priority";
    private static final String defaultSmallIconKey = "com.pridalio.sdk.push.notification.default_small_icon";
    private static final String defaultBackgroundColorKey = "com.pridalio.sdk.push.notification.default_background_color";
    private static final String defaultLightColorKey = "com.pridalio.sdk.push.notification.default_light_color";
    private static final String defaultLightOnMsKey = "com.pridalio.sdk.push.notification.default_light_on_ms";
    private static final String defaultLightOffMsKey = "com.pridalio.sdk.push.notification.default_light_off_ms";
    private static final String defaultVibratePatternKey = "com.pridalio.sdk.push.notification.default_vibrate_pattern";
    private static final String defaultSoundKey = "com.pridalio.sdk.push.notification.default_sound";
    private static final String badgeEnabledKey = "com.pridalio.sdk.push.notification.badge_enabled";
    private static final String foregroundEnabledKey = "com.pridalio.sdk.push.notification.foreground_enabled";

    /**
     * Means "not set". Bundle.getInt returns the given default when a key is missing or holds a
     * non-int value, so this sentinel is used where 0 or a negative number can be a real value.
     */
    private final static int invalidIntValue = Integer.MIN_VALUE;

    private final Context context;
    private Bundle metaData;

    private DefaultOptionsReader(Context context) {
        this.context = context.getApplicationContext();

        ApplicationInfo ai;

        try {
            ai = this.context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The package lookup failed, so metaData stays null and the reader reports no defaults
            // and no channel name.
            return;
        }

        if (ai == null) {
            return;
        }

        metaData = ai.metaData;
    }

    boolean hasDefaultOptions() {
        if (metaData == null) {
            return false;
        }

        // Priority and channel name alone do not count here; the light keys count only when on
        // time, off time and color are all present.
        return metaData.containsKey(defaultSmallIconKey) ||
                metaData.containsKey(defaultBackgroundColorKey) ||
                metaData.containsKey(defaultVibratePatternKey) ||
                metaData.containsKey(defaultSoundKey) ||
                (metaData.containsKey(defaultLightOnMsKey) && metaData.containsKey(defaultLightOffMsKey) && metaData.containsKey(defaultLightColorKey)) ||
                metaData.containsKey(badgeEnabledKey) ||
                metaData.containsKey(foregroundEnabledKey);
    }

    ToastNotificationOptions createOptions() {
        if (!hasDefaultOptions()) {
            return null;
        }

        ToastNotificationOptions.Builder builder = new ToastNotificationOptions.Builder();

        // Any int except the sentinel is applied, including 0 and negatives.
        int priority = getInt(defaultPriorityKey, invalidIntValue);
        if (priority != invalidIntValue) {
            builder.setPriority(priority);
        }

        int smallIcon = getSmallIcon(defaultSmallIconKey);
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        }

        int backgroundColor = getColor(defaultBackgroundColorKey);
        if (backgroundColor != invalidIntValue) {
            builder.setColor(backgroundColor);
        }

        // -1 marks a missing duration, so both durations must be 0 or more and a color must also
        // be set. For example, on=1000 and off=500 with a color give setLights(color, 1000, 500),
        // while a missing off key skips lights entirely.
        int lightOnMs = getInt(defaultLightOnMsKey, -1);
        int lightOffMs = getInt(defaultLightOffMsKey, -1);

        if (lightOnMs > -1 && lightOffMs > -1) {
            int defaultLightColor = getColor(defaultLightColorKey);
            if (defaultLightColor != invalidIntValue) {
                builder.setLights(defaultLightColor, lightOnMs, lightOffMs);
            }
        }

        long[] vibratePattern = getVibratePattern(defaultVibratePatternKey);
        if (vibratePattern != null) {
            builder.setVibratePattern(vibratePattern);
        }

        int soundResourceId = getSoundResourceId(defaultSoundKey);
        if (soundResourceId > 0) {
            builder.setSound(context, soundResourceId);
        }

        // When their keys are absent, badges default to on and foreground display defaults to off.
        builder.enableBadge(getBoolean(badgeEnabledKey, true));
        builder.enableForeground(getBoolean(foregroundEnabledKey, false));

        return builder.build();
    }

    boolean hasDefaultChannelName() {
        if (metaData == null) {
            return false;
        }

        return metaData.containsKey(defaultChannelNameKey);
    }

    String getDefaultChannelName() {
        return getString(defaultChannelNameKey);
    }

    private int getInt(String key, int defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }

        return metaData.getInt(key, defaultValue);
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }

        // A flag may be stored as an int or as a boolean, so the int form is tried first: 0 gives
        // false and any other int gives true. A boolean value makes getInt return the sentinel,
        // and the boolean lookup then applies.
        int intValue = getInt(key, invalidIntValue);
        if (intValue != invalidIntValue) {
            return intValue != 0;
        } else {
            return metaData.getBoolean(key, defaultValue);
        }
    }

    private String getString(String key) {
        if (metaData == null) {
            return null;
        }

        return metaData.getString(key, null);
    }

    private int getColor(String key) {
        if (metaData == null) {
            return invalidIntValue;
        }

        return metaData.getInt(key, invalidIntValue);
    }

    private int getSmallIcon(String key) {
        if (metaData == null) {
            return 0;
        }

        return getInt(key, 0);
    }

    private int getSoundResourceId(String key) {
        if (metaData == null) {
            return 0;
        }

        // The sound is given by name, not by id, and is passed with the "raw" resource type to
        // NotificationUtils.getResourceId; createOptions uses the result only when it is above 0.
        String sound = metaData.getString(key, null);
        if (TextUtil.isEmpty(sound)) {
            return 0;
        }

        return NotificationUtils.getResourceId(context, sound, "raw");
    }

    private long[] getVibratePattern(String key) {
        if (metaData == null) {
            return null;
        }

        long[] vibratePattern = null;

        // A positive int is taken as an integer-array resource id. Anything else is parsed as a
        // comma-separated string, including a string value, since that makes getInt return 0.
        int vibratePatternResourceId = getInt(key, 0);
        if (vibratePatternResourceId > 0) {
            try {
                vibratePattern = toLongArray(context.getResources().getIntArray(vibratePatternResourceId));
            } catch (Resources.NotFoundException e) {
                PushLog.e(logTag, "Failed to get array by resourceId", e);
            }
        } else {
            String vibratePatternString = getString(key);
            if (!TextUtil.isEmpty(vibratePatternString)) {
                // For example, "0, 300, 200" gives three parts that parseLongArray trims into {0,
                // 300, 200}.
                vibratePattern = parseLongArray(vibratePatternString.split(","));
            }
        }

        return vibratePattern;
    }

    private long[] toLongArray(int[] intArray) {
        if (intArray == null || intArray.length == 0) {
            return null;
        }

        long[] longArray = new long[intArray.length];

        for (int i = 0; i < intArray.length; i++) {
            longArray[i] = intArray[i];
        }

        return longArray;
    }

    private long[] parseLongArray(String[] longStringArray) {
        if (longStringArray == null || longStringArray.length == 0) {
            return null;
        }

        long[] longArray = new long[longStringArray.length];

        for (int i = 0; i < longStringArray.length; i++) {
            // A part that is not a number after trimming, such as the empty one in "100,,200",
            // makes Long.valueOf throw NumberFormatException, which is not caught here.
            longArray[i] = Long.valueOf(longStringArray[i].trim());
        }

        return longArray;
    }
}
