package com.pridalio.android.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the SIM and network operator. Each value is null when the device has no telephony.
 */
public final class TelephonyInfo {

    private TelephonyInfo() {
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        // Null when there is no TelephonyManager. Otherwise the manager's value is returned, which
        // may be an empty string.
        return manager != null ? manager.getSimCountryIso() : null;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        return manager != null ? manager.getNetworkOperatorName() : null;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // getSystemService returns null when the service is not available, so callers check for
        // null.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
