/*
 * Holds the app settings that Gamebase.initialize receives. Instances can only be made through the
 * nested Builder, because the constructor is private. The builder starts from defaults: store code
 * "GG", engine "NATIVE", push type "NONE", server API version "v1.3.2" and zone "real". Its
 * constructors pass the required strings to Preconditions.checkNotNull, and fluent setters adjust
 * fields before build copies them. The popup settings object is shared by reference between the
 * builder and every configuration it builds.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.DeviceLocale;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.ZoneTypeUtils;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

public class GamebaseConfiguration extends ValueObject {
    /**
     * Both Builder constructors use this as the starting server API version, and no Builder setter
     * changes it.
     */
    private static final String DEFAULT_SERVER_API_VERSION = "v1.3.2";

    private static final String DEFAULT_SERVICE_ZONE = "real";
    private static final String TAG = "GamebaseConfiguration";

    private final String mAppId;
    private final String mAppVersion;
    /**
     * mAppId and mAppVersion are final. The other fields are not, but they are assigned only in
     * the constructor.
     */
    private String mStoreCode;
    private String mDisplayLanguage;

    private String mGameEngine;
    private String mServerApiVersion;
    private String mZoneType;
    private UIPopupConfiguration mUIPopupConfiguration;
    private String mPushType;

    public static Builder newBuilder(String appId, String appVersion, String storeCode) {
        return new Builder(appId, appVersion, storeCode);
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getDisplayLanguageCode() {
        // A null or empty value falls back to the device language on every call. For example, ""
        // yields DeviceLocale.getLanguageCode(), while "ja" is returned unchanged.
        if (mDisplayLanguage == null || mDisplayLanguage.equals("")) {
            return DeviceLocale.getLanguageCode();
        }
        return mDisplayLanguage;
    }

    /**
     * getGameEngine and getPushType are package-private, so only classes in this package can read
     * them.
     */
    String getGameEngine() {
        return mGameEngine;
    }

    String getPushType() {
        return mPushType;
    }

    @Deprecated
    public String getServerApiVersion() {
        return mServerApiVersion;
    }

    public String getStoreCode() {
        return mStoreCode;
    }

    public UIPopupConfiguration getUIPopupConfiguration() {
        return mUIPopupConfiguration;
    }

    @Deprecated
    public String getZoneType() {
        return mZoneType;
    }

    private GamebaseConfiguration(Builder builder) {
        mAppId = builder.mAppId;
        mAppVersion = builder.mAppVersion;
        mStoreCode = builder.mStoreCode;
        // The popup object is the builder's own instance, so enable calls made on the builder
        // after build also change this configuration.
        mUIPopupConfiguration = builder.mUIPopupConfiguration;
        mDisplayLanguage = builder.mDisplayLanguage;
        mGameEngine = builder.mGameEngine;
        mServerApiVersion = builder.mServerApiVersion;
        mZoneType = builder.mZoneType;
        mPushType = builder.mPushType;
    }

    public static class Builder {
        /**
         * These three fields are protected so Builder subclasses can set them; only the zone type
         * has a public setter.
         */
        protected String mServerApiVersion;
        protected String mZoneType;
        protected String mPushType;
        private String mAppId;
        private String mAppVersion;
        /**
         * This default survives only with the deprecated two-argument constructor, which never
         * assigns a store code.
         */
        private String mStoreCode = "GG";
        private UIPopupConfiguration mUIPopupConfiguration = new UIPopupConfiguration();
        private String mDisplayLanguage;
        private String mGameEngine = "NATIVE";

        @Deprecated
        public Builder(String appId, String appVersion) {
            Preconditions.checkNotNull(appId, "AppId");
            Preconditions.checkNotNull(appVersion, "AppVersion");

            mServerApiVersion = DEFAULT_SERVER_API_VERSION;
            mZoneType = DEFAULT_SERVICE_ZONE;
            mPushType = "NONE";

            mAppId = appId;
            mAppVersion = appVersion;
        }

        /**
         * Protected, so code outside this package reaches it through newBuilder or a subclass.
         */
        protected Builder(String appId, String appVersion, String storeCode) {
            Preconditions.checkNotNull(appId, "AppId");
            Preconditions.checkNotNull(appVersion, "AppVersion");
            Preconditions.checkNotNull(storeCode, "StoreCode");

            mServerApiVersion = DEFAULT_SERVER_API_VERSION;
            mZoneType = DEFAULT_SERVICE_ZONE;
            mPushType = "NONE";

            mAppId = appId;
            mAppVersion = appVersion;
            mStoreCode = storeCode;
        }

        public GamebaseConfiguration build() {
            return new GamebaseConfiguration(this);
        }

        public Builder enableBanPopup(boolean enableBanPopup) {
            mUIPopupConfiguration.enableBanPopup = enableBanPopup;
            return this;
        }

        public Builder enableLaunchingStatusPopup(boolean enablePopupOnLaunchingStatus) {
            mUIPopupConfiguration.enableLaunchingStatusPopup = enablePopupOnLaunchingStatus;
            return this;
        }

        public Builder enablePopup(boolean enablePopup) {
            mUIPopupConfiguration.enablePopup = enablePopup;
            return this;
        }

        public Builder setDisplayLanguageCode(String displayLanguageCode) {
            mDisplayLanguage = displayLanguageCode;
            return this;
        }

        @Deprecated
        public Builder setStoreCode(String storeCode) {
            // No null check here, so a null store code can still be set after the constructor's
            // check has passed.
            mStoreCode = storeCode;
            return this;
        }

        @Deprecated
        public Builder setZoneType(String zoneType) {
            // An invalid zone type is logged and ignored, leaving the previous value ("real" by
            // default) in place. The builder is returned either way, so chaining continues.
            if (ZoneTypeUtils.isValidZoneType(zoneType)) {
                mZoneType = zoneType;
            } else {
                Logger.e(TAG,
                    zoneType + " : is not 'Server Zone Type'. See " + ZoneTypeUtils.class.getCanonicalName());
            }

            return this;
        }
    }
}
