package com.pridalio.android.push.fcm;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.push.fcm";

    @Deprecated
    public static final String APPLICATION_ID = "com.pridalio.android.push.fcm";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.27.1";
}
