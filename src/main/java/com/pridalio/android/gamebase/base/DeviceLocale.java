package com.pridalio.android.gamebase.base;

import java.util.Locale;

/**
 * The device's locale: its language and country codes.
 */
public final class DeviceLocale {
    private DeviceLocale() {
    }

    /**
     * Both codes are read from the default locale on every call, so a locale change shows at once.
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceLocaleCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The full locale in use, such as "en_US".
     */
    public static String getLibraryInfo() {
        return Locale.getDefault().toString();
    }
}
