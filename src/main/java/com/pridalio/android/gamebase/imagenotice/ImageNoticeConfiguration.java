package com.pridalio.android.gamebase.imagenotice;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Display options of the image notices: the background colour behind the notice, how long a page
 * may take to start loading before the notices close with an error, and whether a custom-scheme
 * click closes them.
 */
public class ImageNoticeConfiguration extends ValueObject {
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * These values are copied from the builder, so later builder changes never reach a built
     * configuration.
     */
    private final int mBackgroundColor;

    private final long mTimeoutMs;

    private final boolean mAutoCloseByCustomScheme;

    /**
     * Copies the builder's current values, so one builder can build several configurations.
     */
    private ImageNoticeConfiguration(final Builder builder) {
        mBackgroundColor = builder.mBackgroundColor;
        mTimeoutMs = builder.mTimeoutMs;
        mAutoCloseByCustomScheme = builder.mAutoCloseByCustomScheme;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public long getTimeoutMs() {
        return mTimeoutMs;
    }

    public boolean isAutoCloseByCustomScheme() {
        return mAutoCloseByCustomScheme;
    }

    /**
     * Colour is ARGB: 0x80000000 is alpha 0x80 (128 of 255) over black.
     */
    public static class Builder {
        /**
         * Half-transparent black, 5 seconds, and a custom-scheme click closes the notices.
         */
        private int mBackgroundColor = 0x80000000;
        private long mTimeoutMs = 5000L;
        private boolean mAutoCloseByCustomScheme = true;

        public ImageNoticeConfiguration build() {
            return new ImageNoticeConfiguration(this);
        }

        public Builder setBackgroundColor(final int value) {
            mBackgroundColor = value;
            return this;
        }

        /**
         * @param value milliseconds
         */
        public Builder setTimeout(final long value) {
            // No range is checked; zero or negative values are stored as given.
            mTimeoutMs = value;
            return this;
        }

        public Builder setAutoCloseByCustomScheme(final boolean value) {
            mAutoCloseByCustomScheme = value;
            return this;
        }
    }
}
