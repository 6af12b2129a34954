package de.teldatia.dfv.rahmenapp_v3;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "de.fvw.newsapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fvw";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.0";
}
