/*
 * Immutable set of display settings for toast push notifications, built through the nested Builder
 * or from a JSONObject, and written back out by toJSONObject so the two forms round-trip. Integer
 * settings that were never given hold NOT_CONFIGURED instead of zero, so unset can be told apart
 * from a real 0. buildUpon copies every field into a fresh Builder to derive a changed copy.
 * equals and hashCode cover all ten fields, with the vibration pattern compared by content.
 */
package com.pridalio.android.push.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.pridalio.android.util.ObjectUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToastNotificationOptions {
    /**
     * Sentinel for an unset integer option; as Integer.MIN_VALUE rather than 0 it stays distinct
     * from a legitimate zero such as a 0 ms light duration.
     */
    public static final int NOT_CONFIGURED = Integer.MIN_VALUE;

    private final int priority;
    private final int smallIcon;
    private final int color;
    private final int lightColor;
    private final int lightOnMs;
    private final int lightOffMs;
    private final long[] vibratePattern;
    private final Uri sound;
    private final boolean foregroundEnabled;
    private final boolean badgeEnabled;

    /**
     * Equivalent to an untouched Builder: priority 1, badge on, foreground off, every other
     * integer NOT_CONFIGURED and no vibration or sound.
     */
    public static ToastNotificationOptions newDefaultOptions() {
        return new Builder().build();
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    public ToastNotificationOptions(JSONObject jsonObject) throws JSONException {
        this.priority = jsonObject.optInt("priority", NOT_CONFIGURED);
        this.smallIcon = jsonObject.optInt("smallIcon", NOT_CONFIGURED);
        this.color = jsonObject.optInt("color", NOT_CONFIGURED);
        this.lightColor = jsonObject.optInt("lightColor", NOT_CONFIGURED);
        this.lightOnMs = jsonObject.optInt("lightOnMs", NOT_CONFIGURED);
        this.lightOffMs = jsonObject.optInt("lightOffMs", NOT_CONFIGURED);
        this.foregroundEnabled = jsonObject.optBoolean("foregroundEnabled", false);
        this.badgeEnabled = jsonObject.optBoolean("badgeEnabled", true);
        // An absent or non-array vibratePattern leaves the pattern null, while an empty array
        // gives a zero-length pattern, which stays distinct from null.
        JSONArray vibratePatternArray = jsonObject.optJSONArray("vibratePattern");
        if (vibratePatternArray != null) {
            int vibratePatternLength = vibratePatternArray.length();
            long[] vibratePattern = new long[vibratePatternLength];
            for (int i = 0; i < vibratePatternLength; i++) {
                vibratePattern[i] = vibratePatternArray.getLong(i);
            }
            this.vibratePattern = vibratePattern;
        } else {
            this.vibratePattern = null;
        }
        // The null fallback keeps an absent key as null so no Uri is parsed.
        String sound = jsonObject.optString("sound", null);
        this.sound = sound != null ? Uri.parse(sound) : null;
    }

    /**
     * The vibration array is stored by reference, so later writes to the array given to
     * setVibratePattern show through getVibratePattern.
     */
    private ToastNotificationOptions(Builder builder) {
        this.priority = builder.priority;
        this.smallIcon = builder.smallIcon;
        this.color = builder.color;
        this.lightColor = builder.lightColor;
        this.lightOnMs = builder.lightOnMs;
        this.lightOffMs = builder.lightOffMs;
        this.vibratePattern = builder.vibratePattern;
        this.sound = builder.sound;
        this.foregroundEnabled = builder.foregroundEnabled;
        this.badgeEnabled = builder.badgeEnabled;
    }

    public int getPriority() {
        return priority;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getColor() {
        return color;
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getLightOnMs() {
        return lightOnMs;
    }

    public int getLightOffMs() {
        return lightOffMs;
    }

    public long[] getVibratePattern() {
        return vibratePattern;
    }

    public Uri getSound() {
        return sound;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    /**
     * Returns a Builder preloaded with this object's values, so a variant needs only the changed
     * setters, e.g. options.buildUpon().setColor(c).build(); the vibration array is shared with
     * the builder, not copied.
     */
    public Builder buildUpon() {
        return new Builder()
            .setPriority(getPriority())
            .setColor(getColor())
            .setSmallIcon(getSmallIcon())
            .setSound(getSound())
            .setVibratePattern(getVibratePattern())
            .setLights(getLightColor(), getLightOnMs(), getLightOffMs())
            .enableBadge(isBadgeEnabled())
            .enableForeground(isForegroundEnabled());
    }

    /**
     * Every integer and boolean is always written, NOT_CONFIGURED included, so the JSON
     * constructor restores them exactly; vibratePattern and sound are written only when non-null,
     * and their absence reads back as null.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject()
            .put("priority", priority)
            .put("smallIcon", smallIcon)
            .put("color", color)
            .put("lightColor", lightColor)
            .put("lightOnMs", lightOnMs)
            .put("lightOffMs", lightOffMs)
            .put("foregroundEnabled", foregroundEnabled)
            .put("badgeEnabled", badgeEnabled);

        if (vibratePattern != null) {
            // Arrays.toString yields JSON array text, e.g. {100, 200} becomes "[100, 200]", which
            // JSONArray parses into two numbers that the constructor reads back with getLong.
            JSONArray vibratePatternArray = new JSONArray(Arrays.toString(vibratePattern));
            jsonObject.putOpt("vibratePattern", vibratePatternArray);
        }

        if (sound != null) {
            jsonObject.putOpt("sound", sound.toString());
        }

        return jsonObject;
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    @Override
    public String toString() {
        return "ToastNotificationOptions{" +
            "priority=" + priority +
            ", smallIcon=" + smallIcon +
            ", color=" + color +
            ", lightColor=" + lightColor +
            ", lightOnMs=" + lightOnMs +
            ", lightOffMs=" + lightOffMs +
            ", vibratePattern=" + Arrays.toString(vibratePattern) +
            ", sound=" + sound +
            ", foregroundEnabled=" + foregroundEnabled +
            ", badgeEnabled=" + badgeEnabled +
            '}';
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ToastNotificationOptions)) {
            return false;
        }

        ToastNotificationOptions that = (ToastNotificationOptions) o;
        return priority == that.priority
            && smallIcon == that.smallIcon
            && color == that.color
            && lightColor == that.lightColor
            && lightOnMs == that.lightOnMs
            && lightOffMs == that.lightOffMs
            && (vibratePattern == null ? that.vibratePattern == null : Arrays.equals(vibratePattern, that.vibratePattern))
            && ObjectUtil.equals(sound, that.sound)
            && foregroundEnabled == that.foregroundEnabled
            && badgeEnabled == that.badgeEnabled;
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    @Override
    public int hashCode() {
        // Multiply-by-31 fold over the fields that equals compares, hashing the vibration pattern
        // by content so equal arrays give equal hashes.
        int result = priority;
        result = 31 * result + smallIcon;
        result = 31 * result + color;
        result = 31 * result + lightColor;
        result = 31 * result + lightOnMs;
        result = 31 * result + lightOffMs;
        result = 31 * result + (vibratePattern != null ? Arrays.hashCode(vibratePattern) : 0);
        result = 31 * result + (sound != null ? sound.hashCode() : 0) + (foregroundEnabled ? 1 : 0);
        result = 31 * result + (badgeEnabled ? 1 : 0);
        return 31 * result;
    }

    /**
     * Mutable accumulator whose field defaults define what newDefaultOptions returns. Setters
     * return this for chaining, and each build call makes a new immutable snapshot.
     */
    public static class Builder {
        private int priority = 1;
        private int smallIcon = NOT_CONFIGURED;
        private int color = NOT_CONFIGURED;
        private int lightColor = NOT_CONFIGURED;
        private int lightOnMs = NOT_CONFIGURED;
        private int lightOffMs = NOT_CONFIGURED;
        private long[] vibratePattern;
        private Uri sound;
        private boolean foregroundEnabled = false;
        private boolean badgeEnabled = true;

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * Colour and on/off durations are set together, which is why buildUpon passes all three
         * back in one call.
         */
        public Builder setLights(int color, int onMs, int offMs) {
            this.lightColor = color;
            this.lightOnMs = onMs;
            this.lightOffMs = offMs;
            return this;
        }

        public Builder setVibratePattern(long[] vibratePattern) {
            this.vibratePattern = vibratePattern;
            return this;
        }

        public Builder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        public Builder enableForeground(boolean foregroundEnabled) {
            this.foregroundEnabled = foregroundEnabled;
            return this;
        }

        public Builder enableBadge(boolean enableBadge) {
            this.badgeEnabled = enableBadge;
            return this;
        }

        public Builder setSound(Context context, int resId) {
            return setSound(new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(String.valueOf(resId))
                .build());
        }

        public ToastNotificationOptions build() {
            return new ToastNotificationOptions(this);
        }
    }
}
