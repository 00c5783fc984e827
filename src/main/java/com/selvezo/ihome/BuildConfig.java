package com.selvezo.ihome;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selvezo.ihome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodMi";
  public static final int VERSION_CODE = 101003;
  public static final String VERSION_NAME = "v1.3";
}
