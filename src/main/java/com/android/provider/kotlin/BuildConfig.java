package com.android.provider.kotlin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.android.provider.kotlin";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 217;
  public static final String VERSION_NAME = "3.0.97";
}
