package com.pridalio.android.application;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the application's package information.
 */
public final class ApplicationInfo {

    private ApplicationInfo() {
    }

    /**
     * Returns the versionName of the application's package, or null when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 requests only the basic package info; versionName itself may also be null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
