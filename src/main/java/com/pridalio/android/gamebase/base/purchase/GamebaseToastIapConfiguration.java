package com.pridalio.android.gamebase.base.purchase;

import android.app.Activity;

import java.util.Map;

/**
 * What the purchase module is started with: the IAP app key, the store id of each store code
 * (from the launching info), the store code in use, the zone type and the launching's sandbox flag.
 */
public class GamebaseToastIapConfiguration {
    /**
     * The activity is held for as long as this configuration lives.
     */
    private final Activity activity;
    private final String appKey;
    private final Map<String, String> storeIdMap;
    private final String storeCode;
    private final String zoneType;
    private final boolean isLaunchingSandbox;

    public GamebaseToastIapConfiguration(Activity activity, String appKey, Map<String, String> storeIdMap,
                                         String storeCode, String zoneType, boolean isLaunchingSandbox) {
        this.activity = activity;
        this.appKey = appKey;
        // The map is kept as passed, so later changes the caller makes to it show here.
        this.storeIdMap = storeIdMap;
        this.storeCode = storeCode;
        this.zoneType = zoneType;
        this.isLaunchingSandbox = isLaunchingSandbox;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, String> getStoreIdMap() {
        return storeIdMap;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getZoneType() {
        return zoneType;
    }

    public boolean isLaunchingSandbox() {
        return isLaunchingSandbox;
    }
}
