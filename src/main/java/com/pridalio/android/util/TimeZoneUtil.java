package com.pridalio.android.util;

import java.util.TimeZone;

/**
 * Reads the default time zone.
 */
public final class TimeZoneUtil {

    private TimeZoneUtil() {
    }

    public static String getId() {
        // Read on every call, so a changed default zone shows at once.
        return TimeZone.getDefault().getID();
    }
}
