/*
 * Static accessors that return the fixed OS name "Android", plus the release version and the model
 * from android.os.Build.
 */
package com.pridalio.android.device;

import android.os.Build;

/**
 * Reads the device's platform and model.
 */
public final class DeviceInfo {
    private static final String OS_NAME = "Android";

    private DeviceInfo() {
    }

    public static String getOsName() {
        return OS_NAME;
    }

    public static String getOsVersion() {
        // The user-visible release string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
