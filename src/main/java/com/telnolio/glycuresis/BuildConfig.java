package com.telnolio.glycuresis;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telnolio.glycuresis";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "3.8.1";
  public static final String EXTRA_INFO = "";
}
