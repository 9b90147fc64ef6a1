package com.pridalio.android.gamebase.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pridalio.android.device.DeviceInfo;
import com.pridalio.android.telephony.TelephonyInfo;

/**
 * The device values Gamebase reports: carrier, SIM country, Android id, model and OS version.
 * Each value is null when the device cannot give it.
 */
public final class Device {
    private Device() {
    }

    /** The carrier's MCC+MNC code, e.g. "45005". */
    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null only when the device gives no telephony service.
        return manager != null ? manager.getNetworkOperator() : null;
    }

    public static String getNetworkOperatorName(Context context) {
        return TelephonyInfo.getNetworkOperatorName(context);
    }

    public static String getSIMCountry(Context context) {
        return TelephonyInfo.getSimCountryIso(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // On recent Android this differs per app signing key and user, and a factory reset changes
        // it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModelName() {
        return DeviceInfo.getDeviceModel();
    }

    public static String getOSVersion() {
        return DeviceInfo.getOsVersion();
    }
}
