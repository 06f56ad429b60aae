package com.zenbevo.oinkey;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenbevo.oinkey";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Build_Production_";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.0.2";
}
