package com.weltano.pixelcoffee;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weltano.pixelcoffee";
  public static final String BUILD_TYPE = "release";
  public static final String CIS_BUILD_UUID = "d642fcd7-f8de-492f-9ce2-c1be22ab9695";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.30.70615";
}
