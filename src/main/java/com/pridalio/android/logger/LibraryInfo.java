/*
 * Fixed build constants for the logger library, such as package names, build type, flavor and
 * version identifiers, all static and final.
 */
package com.pridalio.android.logger;

public final class LibraryInfo {
	public static final boolean DEBUG = false;
	public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.logger";
	/**
	 * Deprecated, yet its value is the same string as the current package name.
	 */
	@Deprecated
	public static final String LEGACY_PACKAGE_NAME = "com.pridalio.android.logger";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 1;
	public static final String VERSION_NAME = "0.27.1";
}
