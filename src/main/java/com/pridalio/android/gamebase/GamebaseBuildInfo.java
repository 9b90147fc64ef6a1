package com.pridalio.android.gamebase;

/**
 * This class has Gamebase build information.
 */
public final class GamebaseBuildInfo {
    /**
     * Gamebase SDK is debug build
     */
    public static final boolean IS_DEBUG = false;

    /**
     * Gamebase SDK package name
     */
    public static final String PACKAGE_NAME = "com.pridalio.android.gamebase";

    /**
     * Gamebase SDK build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Gamebase SDK version
     */
    public static final String SDK_VERSION = "2.28.0";

    /**
     * Gamebase Plugin version
     */
    public static final String PLUGIN_VERSION = "v1.3.2";

}
