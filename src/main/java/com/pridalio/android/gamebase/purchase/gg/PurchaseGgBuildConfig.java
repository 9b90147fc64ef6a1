/*
 * Build constants for this library: release build type, debug off, its package name and SDK
 * version string.
 */
package com.pridalio.android.gamebase.purchase.gg;

public final class PurchaseGgBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.purchase.gg";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION = "2.28.0";
}
