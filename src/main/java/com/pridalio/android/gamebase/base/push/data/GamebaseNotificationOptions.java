/*
 * Holds the notification display options, built either through the Builder or parsed from JSON by
 * from(), which passes the text to ValueObject.fromJson. The constructor is private, so outside
 * code gets an instance only through from() or the Builder.
 */
package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * How push notifications are shown: in the foreground too, with a badge, their priority, and the
 * small icon (drawable) and sound (raw) by resource name. Its text form is the JSON that from()
 * reads back.
 */
public class GamebaseNotificationOptions extends ValueObject {
    private boolean foregroundEnabled;
    private boolean badgeEnabled;
    /**
     * Not range-checked; it stays 0 when the builder never sets it.
     */
    private int priority;
    private String smallIconName;
    private String soundFileName;

    private GamebaseNotificationOptions() {
    }

    public static GamebaseNotificationOptions from(String json) {
        return fromJson(json, GamebaseNotificationOptions.class);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    public int getPriority() {
        return priority;
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public String getSoundFileName() {
        return soundFileName;
    }

    public static class Builder {
        /**
         * Each setter writes into this private instance; callers never see it directly.
         */
        private final GamebaseNotificationOptions options = new GamebaseNotificationOptions();

        public Builder enableForeground(boolean enable) {
            options.foregroundEnabled = enable;
            return this;
        }

        public Builder enableBadge(boolean enable) {
            options.badgeEnabled = enable;
            return this;
        }

        public Builder setPriority(int priority) {
            options.priority = priority;
            return this;
        }

        public Builder setSmallIconName(String smallIconName) {
            options.smallIconName = smallIconName;
            return this;
        }

        public Builder setSoundFileName(String soundFileName) {
            options.soundFileName = soundFileName;
            return this;
        }

        /**
         * Copies every field into a new instance, so later setter calls on the same builder leave
         * earlier results alone: after build(), a call to setPriority(2) changes only the next
         * build(), not the one already returned.
         */
        public GamebaseNotificationOptions build() {
            GamebaseNotificationOptions built = new GamebaseNotificationOptions();
            built.foregroundEnabled = options.foregroundEnabled;
            built.badgeEnabled = options.badgeEnabled;
            built.priority = options.priority;
            built.smallIconName = options.smallIconName;
            built.soundFileName = options.soundFileName;
            return built;
        }
    }
}
