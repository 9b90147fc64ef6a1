package com.midarix.riseofstars;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.midarix.riseofstars";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 89;
  public static final String VERSION_NAME = "1.0.16.02242258";
}
