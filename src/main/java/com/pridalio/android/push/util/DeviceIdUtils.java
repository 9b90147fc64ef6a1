/*
 * Gives a device id that stays the same across calls by caching it in push preferences.
 */
package com.pridalio.android.push.util;

import android.content.Context;

import com.pridalio.android.push.internal.PushPreferences;
import com.pridalio.android.ToastCore;

public class DeviceIdUtils {
    private DeviceIdUtils() {
    }

    /**
     * Synchronized so that two threads cannot both find no stored id and each fetch and store one.
     * Only the first call queries ToastCore; later calls return the stored value.
     */
    public static synchronized String getOrCreateDeviceId(Context appContext) {
        PushPreferences pushPreferences = PushPreferences.getPreferences(appContext);
        String deviceId = pushPreferences.getDeviceId();
        if (deviceId == null) {
            deviceId = ToastCore.getInstance().getDeviceId(appContext);
            pushPreferences.putDeviceId(deviceId);
        }

        return deviceId;
    }
}
