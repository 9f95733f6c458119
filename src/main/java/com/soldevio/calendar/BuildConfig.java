package com.soldevio.calendar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soldevio.calendar.pills.limit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pillsLimit";
  public static final int VERSION_CODE = 72;
  public static final String VERSION_NAME = "2.1.0";
}
