package com.pridalio.android.gamebase.auth.google;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.auth.google";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.28.0";
}
