package com.quadania.playvod;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.synelin.playvod.af";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playvodWWRestricted";
  public static final int VERSION_CODE = 56;
  public static final String VERSION_NAME = "4.16";
  // Fields from default config.
  public static final String DISPATCHER_ROOT = "www.dispatcher.example";
  public static final String DISPATCHER_PATH_MINI = "dispatcherandroidminiplayvodmax";
  public static final String DISPATCHER_PATH = "dispatcherandroidplayvodmax";
  public static final String DEFAULT_LOCALE = "FR";
  public static final boolean CHECK_COUNTRY = true;
  public static final String DEFAULT_COUNTRY = "GA";
  public static final String FLAVOR_country = "restricted";
  public static final String FLAVOR_version = "playvodWW";
  public static final String VPN_API_ROOT = "https://user.vendor.example/";
  public static final String COUNTRY_API_ROOT = "http://api.vendor.example";
  public static final String API_ROOT = "http://publishing.company.example";
  public static final String RATE_API_ROOT = "http://rating.company.example/";
  public static final String VIRGOWATCH_API_ROOT = "http://publishing.company.example/Api/";
  public static final String VIRGOWATCH_NEW_API_ROOT = "https://video-api.delivery.example/delivery/";
  public static final String USER_API_ROOT = "https://user.vendor.example/";
  public static final String NEW_USER_API_ROOT = "https://userv1.content.example/";
  public static final String BILLING_API_ROOT = "http://billing.company.example";
  public static final String SMART_CONFIG_API_ROOT = "https://config.company.example/";
  public static final String SMART_CONFIG_LOGIN = "CONFIG_LOGIN";
  public static final String SMART_CONFIG_PASSWORD = "CONFIG_PASSWORD";
  public static final String SMART_CONFIG_APP_ID = "CONFIG_APP_ID";
  public static final String GEO_IP_LOGIN = "GEO_IP_LOGIN";
  public static final String GEO_IP_PASSWORD = "GEO_IP_PASSWORD";
  public static final String GA_APP_NAME_SUFFIX = "Prod";
}
