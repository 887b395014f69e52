package com.zenretro.gplay.epicsummoner.idlelegends;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenretro.gplay.epicsummoner.idlelegends";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "8.5.23";
  public static final int VERSION_CODE = 805023;
}
