package com.ralverix.driver;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String API_BASE_URL = System.getProperty("ralverix.api", "https://app.fleet-backend.example/");
  public static final String BUILD_TYPE = "debug";
  public static final String APPLICATION_ID = "com.ralverix.driver";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.3.0";
}
