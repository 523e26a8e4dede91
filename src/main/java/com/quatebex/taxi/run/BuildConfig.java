package com.quatebex.taxi.run;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quatebex.taxi.run";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.8.0";
  public static final int VERSION_CODE = 380;
}
