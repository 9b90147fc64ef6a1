package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * What the push module is created with: the push app key from launching, the configured push
 * type and the zone.
 */
public class GamebaseToastPushInitSettings extends ValueObject {
    private final String appKey;
    private final String pushType;
    private final String zoneType;

    /**
     * Values are kept as given, with no check, so a null key or type reaches the push module
     * unchanged.
     */
    public GamebaseToastPushInitSettings(String appKey, String pushType, String zoneType) {
        this.appKey = appKey;
        this.pushType = pushType;
        this.zoneType = zoneType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPushType() {
        return pushType;
    }

    public String getZoneType() {
        return zoneType;
    }
}
