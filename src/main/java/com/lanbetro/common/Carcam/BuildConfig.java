package com.lanbetro.common.Carcam;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.custom.wifidvr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "AIT_ZX64";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "2.2.0109";
}
