/*
 * Immutable set of WebView display options built through a Builder. Callers get a builder from
 * newBuilder, chain setters, then call build, which copies every builder field into final fields.
 * newBuilder(other) and Builder.from start a builder from an existing configuration, so a variant
 * can be made without changing the source. Options left unset keep the builder defaults: colors,
 * navigation bar height and popup dp sizes start at -1, and popup ratios start at 1.0.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import com.pridalio.android.gamebase.base.ClassStringFinder;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * All fields are final and set only in the private constructor, so an instance does not change
 * after build.
 */
public class GamebaseWebViewConfiguration extends ValueObject {
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Same as Builder.from(other); a null other fails with a NullPointerException when its fields
     * are read.
     */
    public static Builder newBuilder(final GamebaseWebViewConfiguration other) {
        return Builder.from(other);
    }

    private final int mStyle;

    private final int mScreenOrientation;

    private final int mBackgroundColor;

    private final int mNavigationBarColor;

    private final boolean mBackButtonVisible;

    private final boolean mNavigationBarVisible;

    private final int mNavigationBarHeight;

    private final String mTitleText;

    private final int mBackButtonImageResource;

    private final int mCloseButtonImageResource;

    /**
     * Popup sizing inputs are held exactly as given, because the builder does no range checks; a
     * ratio above 1.0 or a negative dp value passes through to readers.
     */
    private final int mPopupCalcRule;

    private final float mPopupWidthRatio;

    private final float mPopupHeightRatio;

    private final int mPopupWidthDp;

    private final int mPopupHeightDp;


    /**
     * Copies each builder field one to one, so a builder can be reused after build and later
     * setter calls do not change configurations already built.
     */
    private GamebaseWebViewConfiguration(final Builder builder) {
        mStyle = builder.mStyle;
        mScreenOrientation = builder.mScreenOrientation;
        mBackgroundColor = builder.mBackgroundColor;
        mNavigationBarColor = builder.mNavigationBarColor;
        mBackButtonVisible = builder.mBackButtonVisible;
        mNavigationBarVisible = builder.mNavigationBarVisible;
        mNavigationBarHeight = builder.mNavigationBarHeight;
        mTitleText = builder.mTitleText;
        mBackButtonImageResource = builder.mBackButtonImageResource;
        mCloseButtonImageResource = builder.mCloseButtonImageResource;
        mPopupCalcRule = builder.mPopupCalcRule;
        mPopupWidthRatio = builder.mPopupWidthRatio;
        mPopupHeightRatio = builder.mPopupHeightRatio;
        mPopupWidthDp = builder.mPopupWidthDp;
        mPopupHeightDp = builder.mPopupHeightDp;
    }

    public int getBackButtonImageResource() {
        return mBackButtonImageResource;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getCloseButtonImageResource() {
        return mCloseButtonImageResource;
    }

    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    public int getPopupCalcRule() {
        return mPopupCalcRule;
    }

    public int getPopupHeightDp() {
        return mPopupHeightDp;
    }

    public float getPopupHeightRatio() {
        return mPopupHeightRatio;
    }

    public int getPopupWidthDp() {
        return mPopupWidthDp;
    }

    public float getPopupWidthRatio() {
        return mPopupWidthRatio;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public int getStyle() {
        return mStyle;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public boolean isBackButtonVisible() {
        return mBackButtonVisible;
    }

    public boolean isNavigationBarVisible() {
        return mNavigationBarVisible;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Builder class
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static class Builder {
        /**
         * Creates a builder holding a copy of the given configuration's values.
         */
        public static Builder from(final GamebaseWebViewConfiguration source) {
            // Starts from a fresh builder and overwrites all fifteen fields, so no default
            // survives. A field added to the class must also be copied here and in the private
            // constructor.
            Builder builder = GamebaseWebViewConfiguration.newBuilder();

            builder.mStyle = source.mStyle;
            builder.mScreenOrientation = source.mScreenOrientation;
            builder.mBackgroundColor = source.mBackgroundColor;
            builder.mNavigationBarColor = source.mNavigationBarColor;
            builder.mBackButtonVisible = source.mBackButtonVisible;
            builder.mNavigationBarVisible = source.mNavigationBarVisible;
            builder.mNavigationBarHeight = source.mNavigationBarHeight;
            builder.mTitleText = source.mTitleText;
            builder.mBackButtonImageResource = source.mBackButtonImageResource;
            builder.mCloseButtonImageResource = source.mCloseButtonImageResource;
            builder.mPopupCalcRule = source.mPopupCalcRule;
            builder.mPopupWidthRatio = source.mPopupWidthRatio;
            builder.mPopupHeightRatio = source.mPopupHeightRatio;
            builder.mPopupWidthDp = source.mPopupWidthDp;
            builder.mPopupHeightDp = source.mPopupHeightDp;

            return builder;
        }

        /**
         * Defaults used when a setter is not called: style, orientation and calc rule 0; colors,
         * bar height and popup dp sizes -1; back button and navigation bar visible; no title;
         * popup ratios 1.0.
         */
        private int mStyle = 0;
        private int mScreenOrientation = 0;
        private int mBackgroundColor = -1;
        private int mNavigationBarColor = -1;
        private boolean mBackButtonVisible = true;
        private boolean mNavigationBarVisible = true;
        private int mNavigationBarHeight = -1;
        private String mTitleText = null;

        /**
         * Image resource ids start at 0, meaning no resource; the Context overloads fill them by
         * looking up a drawable by name.
         */
        private int mBackButtonImageResource = 0;

        private int mCloseButtonImageResource = 0;

        private int mPopupCalcRule = 0;
        private float mPopupWidthRatio = 1.0f;
        private float mPopupHeightRatio = 1.0f;
        private int mPopupWidthDp = -1;
        private int mPopupHeightDp = -1;

        /**
         * Can be called repeatedly; each call returns a new configuration from the builder's
         * current values.
         */
        public GamebaseWebViewConfiguration build() {
            return new GamebaseWebViewConfiguration(this);
        }

        public Builder setBackButtonImageResource(final int value) {
            mBackButtonImageResource = value;
            return this;
        }

        /**
         * Looks up the drawable by name through ClassStringFinder.getResourceId and stores the
         * resulting id. Both this and the int overload write the same field, so the last call of
         * either wins.
         */
        public Builder setBackButtonImageResource(final Context context, final String value) {
            mBackButtonImageResource = ClassStringFinder.getResourceId(context, value, "drawable");
            return this;
        }

        public Builder setBackButtonVisible(final boolean value) {
            mBackButtonVisible = value;
            return this;
        }

        public Builder setBackgroundColor(final int value) {
            mBackgroundColor = value;
            return this;
        }

        public Builder setCloseButtonImageResource(final int value) {
            mCloseButtonImageResource = value;
            return this;
        }

        /**
         * Same name-based drawable lookup as the back button setter, stored as the close button
         * id.
         */
        public Builder setCloseButtonImageResource(final Context context, final String value) {
            mCloseButtonImageResource = ClassStringFinder.getResourceId(context, value, "drawable");
            return this;
        }

        public Builder setNavigationBarColor(final int value) {
            mNavigationBarColor = value;
            return this;
        }

        public Builder setNavigationBarHeight(final int value) {
            mNavigationBarHeight = value;
            return this;
        }

        public Builder setNavigationBarVisible(final boolean value) {
            mNavigationBarVisible = value;
            return this;
        }

        public Builder setPopupCalcRule(final int popupCalcRule) {
            this.mPopupCalcRule = popupCalcRule;
            return this;
        }

        /**
         * Each popup setter stores its value without checking it and returns this for chaining.
         */
        public Builder setPopupHeightDp(final int popupHeightDp) {
            this.mPopupHeightDp = popupHeightDp;
            return this;
        }

        public Builder setPopupHeightRatio(final float popupHeightRatio) {
            this.mPopupHeightRatio = popupHeightRatio;
            return this;
        }

        public Builder setPopupWidthDp(final int popupWidthDp) {
            this.mPopupWidthDp = popupWidthDp;
            return this;
        }

        public Builder setPopupWidthRatio(final float popupWidthRatio) {
            this.mPopupWidthRatio = popupWidthRatio;
            return this;
        }

        public Builder setScreenOrientation(final int value) {
            mScreenOrientation = value;
            return this;
        }

        public Builder setStyle(final int value) {
            mStyle = value;
            return this;
        }

        public Builder setTitleText(final String value) {
            mTitleText = value;
            return this;
        }
    }
}
