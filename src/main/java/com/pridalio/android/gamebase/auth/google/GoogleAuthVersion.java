/*
 * Exposes the build's version name, which AuthGoogle logs during initialize.
 */
package com.pridalio.android.gamebase.auth.google;

public class GoogleAuthVersion {

    public static final String VERSION = BuildConfig.VERSION_NAME;
}
