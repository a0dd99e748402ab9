package com.vellalin.music;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.vellalin.music";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mogoomusic_tecent_";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "3.3.7";
}
