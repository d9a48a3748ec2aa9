package com.fenvitix.playvod;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.synelin.playvod.af";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playVod";
  public static final int VERSION_CODE = 124;
  public static final String VERSION_NAME = "5.1.15";
  public static final String googleCastAppId = "YOUR_GOOGLE_CAST_APP_ID";
  public static final String smartconfigAppLogin = "YOUR_SMARTCONFIG_APP_LOGIN";
  public static final String smartconfigAppPassword = "YOUR_SMARTCONFIG_APP_PASSWORD";
  public static final String smartconfigApplicationId = "YOUR_SMARTCONFIG_APPLICATION_ID";
  public static final String smartconfigVersionRequired = "5";
  public static final String geoIpApplicationName = "YOUR_GEOIP_APPLICATION_NAME";
  public static final String geoIpApplicationSecreet = "YOUR_GEOIP_APPLICATION_SECRET";
  public static final String snowplowAppIdDebug = "YOUR_SNOWPLOW_APP_ID_DEBUG";
  public static final String snowplowAppIdRelease = "YOUR_SNOWPLOW_APP_ID_RELEASE";
  public static final String oneSignalAppId = "YOUR_ONESIGNAL_APP_ID";
}
