/*
 * Persists the app's settings in one private SharedPreferences file and uses Gson for values that
 * are whole objects. saveCountrySmartConfig writes the server's country configuration in a single
 * batched edit, and the many getters later read it back field by field, each with its own fallback
 * for a missing key. Per-movie data such as download title, category, type, playback position and
 * offline-watched flag lives under keys built as prefix plus movie id or uid. Some reads also
 * write: the counters increment on every read, isFirstLaunch sets its flag, and saveRubricRating
 * keeps a running top-two ranking. Every write goes through apply(), so the in-memory values
 * change at once and the disk write happens later.
 */
package com.quadania.playvod.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadania.playvod.data.model.LastSubscriptionInfo;
import com.quadania.playvod.network.model.smartconfig.CountryConfig;
import com.quadania.playvod.network.model.smartconfig.SmartConfigResponse;
import com.quadania.playvod.utils.FlavorUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance is shared through injection. It caches nothing except context and gson, and every
 * method fetches the preferences file again by name through getPreferences.
 */
@Singleton
public class PreferencesManager {

    /**
     * These keys are public, so other code can name these entries directly. They live in the same
     * file as the private keys below.
     */
    public static final String ST_COUNTRY = "country";
    public static final String GOOGLE_NAME = "name";
    public static final String GOOGLE_SURNAME = "surname";
    public static final String GOOGLE_EMAIL = "email";
    public static final String SELECTED_COUNTRY = "selected_country";
    public static final String SELECTED_LANG = "selected_lang";
    public static final String FILE_NAME = "playvod_prefs";
    // keys
    private static final String VISITED_MOVIE_COUNT = "visited_movie_count";
    private static final String START_WATCH_MOVIE_COUNT = "start_watch_movie_count";
    /**
     * Prefix keys are joined with a movie id or uid: "downloading_" + 42 gives "downloading_42".
     * The category and type prefixes below extend this prefix, so their keys also start with
     * "downloading_".
     */
    private static final String DOWNLOAD_MOVIE = "downloading_";
    private static final String USED_PROMO_CODE = "used_promocode_";
    private static final String WATCHED_IN_OFFLINE = "watched_";
    private static final String SMART_CONFIG_PRODUCT_ID = "smart_config_product_id";
    private static final String SMART_CONFIG_SERVICE_ID = "smart_config_service_id";
    private static final String SMART_CONFIG_REGISTRATION_LINK = "smart_config_registration_link";
    private static final String SMART_CONFIG_REGISTRATION_ENABLED = "smart_config_registration_enabled";
    private static final String SMART_CONFIG_AUTH = "smart_config_auth";
    private static final String SMART_CONFIG_MULTILANG = "smart_config_multilang";
    /**
     * Holds the value of isPurchaseEnabled from the country config, and isPaidMode reads it back.
     */
    private static final String SMART_CONFIG_IS_PURCHASE_ENABLED = "smart_config_free_access";
    private static final String SMART_CONFIG_COUNTRY_CODE = "smart_config_country_code";
    public static final String SMART_CONFIG_LANGUAGE = "smart_config_language";
    private static final String SMART_CONFIG_CMP_ID = "smart_config_galaxy_cmp_id";
    private static final String SMART_CONFIG_CTY = "smart_config_galaxy_cty";
    private static final String SMART_CONFIG_RUB_HOME = "smart_config_rub_home";
    private static final String SMART_CONFIG_RUB_MENU = "smart_config_rub_menu";
    private static final String SMART_CONFIG_RUB_SLIDER = "smart_config_rub_slider";
    private static final String SMART_CONFIG_RUB_EMPTY_ID = "smart_config_empty_rubric_id";
    private static final String SMART_CONFIG_RUB_SERIES_ID = "smart_config_rub_series";
    private static final String SMART_CONFIG_RUB_KIDS_ID = "smart_config_kids_rubric_id";
    private static final String SMART_CONFIG_RUB_FREE_ID = "smart_config_free_rubric_id";
    private static final String SMART_CONFIG_FORGOT_PASSWORD_LINK = "smart_config_forgot_pass_link";
    private static final String SMART_CONFIG_CHANGE_PASSWORD_LINK = "smart_config_change_pass_link";
    private static final String SMART_CONFIG_GA_ID = "smart_config_ga_id";
    private static final String SMART_CONFIG_INFO_URL = "smart_config_info_url";
    private static final String SMART_CONFIG_PHONE = "smart_config_phone";
    private static final String SMART_CONFIG_MSISDN_MAX = "smart_config_msisdn_max";
    private static final String SMART_CONFIG_EMAIL = "smart_config_email";
    private static final String SMART_CONFIG_DATE_DIFFERENCE = "smart_config_date_diff";
    private static final String SMART_CONFIG_RUB_PROMO_ID = "smart_config_promo_rubric_id";
    /**
     * The category key for movie 42 becomes "downloading_ccategory_42".
     */
    private static final String DOWNLOAD_MOVIE_CATEGORY = DOWNLOAD_MOVIE + "ccategory_";
    private static final String DOWNLOAD_MOVIE_TYPE = DOWNLOAD_MOVIE + "type_";
    private static final String MOVIE_POSITION = "movie_position_";
    /**
     * Long positions use a key of their own, apart from int positions. A single key holding an int
     * and then being read with getLong, or the reverse, would make SharedPreferences throw
     * ClassCastException.
     */
    private static final String MOVIE_POSITION_NEW = MOVIE_POSITION + "new_";
    private static final String DOWNLOADED_MOVIE_COUNT = "download_movie_count";
    /**
     * These suffixes follow a promo code or price string, and the flavor check in
     * getPromoDiscountConfig picks which one is used.
     */
    private static final String PROMO_PRICE_TO_INFOS_WW_KEY = "_promoPriceToInfos_ww";
    private static final String PROMO_PRICE_TO_INFOS_STANDARD_KEY = "_promoPriceToInfos_standard";
    /**
     * Under "promocode_" + code, savePromoCodeMap stores a numeric string, and isPromoCodeExist
     * tests whether it is positive.
     */
    private static final String PROMO_CODE = "promocode_";
    private static final String FORCE_UPDATE_VERSION = "version_force_update";
    private static final String FIREBASE_MOVIE_NAME = "firebase_movie_name";
    private static final String FIREBASE_MOVIE_TYPE = "firebase_movie_type";
    private static final String FIREBASE_CATEGORY_NAME = "firebase_category_name";
    private static final String FIREBASE_MOVIE_EVENT = "firebase_movie_event";
    private static final String COUPON_ARRAY_EXIST = "coupon_array";
    private static final String LAST_VERSION = "last_version";
    private static final String LAST_SUBSCRIPTION_INFO = "last_subscription_info";
    private static final String LOGIN_PARAMS = "loginParams";
    private static final String RUBRIC_TOP_1 = "rubric_top_1";
    private static final String RUBRIC_TOP_2 = "rubric_top_2";
    private static final String RUBRIC_RATING_MAP = "rubric_rating_map";
    private static final String PRODUCT_CONFIG_DISCOUNT = "product_config_discount";
    private static final String PRODUCT_CONFIG_STANDARD = "product_config_standard";
    private static final String HAS_NEWS_AVAILABLE = "has_news_available";
    private static final String SMART_CONFIG_USER_DVE_NEW_API = "smart_config_user_dve_new_api";
    private static final String SMART_CONFIG_BILLING_NEW_API = "smart_config_billing_new_api";
    private static final String PURCHASES_COUNT = "purchases_count";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String SMART_CONFIG_VPN = "smart_config_vpn";
    private static final Logger log = LoggerFactory.getLogger(PreferencesManager.class);
    private final Context context;
    private final Gson gson;

    /**
     * Called by the injection factory. The constructor also migrates the stored version marker
     * before any other method runs.
     */
    @Inject
    public PreferencesManager(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
        SharedPreferences prefs = getPreferences();
        // The stored value starts at 0 when missing and is raised to 56 only when lower. A higher
        // stored value is left untouched.
        if (prefs.getInt(LAST_VERSION, 0) < 56) {
            prefs.edit().putInt(LAST_VERSION, 56).apply();
        }
    }

    /**
     * All fields are written into one editor and applied once, so readers never see a mix of old
     * and new config values in memory. The product id is parsed to an int here; a null or
     * non-numeric value throws before anything is applied. Rubric ids stay strings and getRubricId
     * parses them on read.
     */
    public void saveCountrySmartConfig(CountryConfig countryConfig) {
        getPreferences().edit()
                .putInt(SMART_CONFIG_PRODUCT_ID, Integer.parseInt(countryConfig.getProductId()))
                .putString(SMART_CONFIG_SERVICE_ID, countryConfig.getServiceId())
                .putString(SMART_CONFIG_REGISTRATION_LINK, countryConfig.getRegLink())
                .putBoolean(SMART_CONFIG_REGISTRATION_ENABLED, countryConfig.getRegLinkActivated())
                .putBoolean(SMART_CONFIG_AUTH, countryConfig.isTwoFactorAuthEnabled())
                .putBoolean(SMART_CONFIG_MULTILANG, countryConfig.isMultiLanguage())
                .putString(SMART_CONFIG_CMP_ID, countryConfig.getGalaxyCmpId())
                .putString(SMART_CONFIG_CTY, countryConfig.getGalaxyCty())
                .putString(SMART_CONFIG_RUB_HOME, countryConfig.getGalaxyRubHomeId())
                .putString(SMART_CONFIG_RUB_MENU, countryConfig.getGalaxyRubMenuId())
                .putString(SMART_CONFIG_RUB_SLIDER, countryConfig.getGalaxyRubSliderId())
                .putString(SMART_CONFIG_RUB_SERIES_ID, countryConfig.getGalaxyRubSeriesId())
                .putString(SMART_CONFIG_RUB_EMPTY_ID, countryConfig.getEmptyResultsRubricID())
                .putString(SMART_CONFIG_RUB_KIDS_ID, countryConfig.getKidsRubricId())
                .putString(SMART_CONFIG_RUB_FREE_ID, countryConfig.getFreeRubricId())
                .putString(SMART_CONFIG_FORGOT_PASSWORD_LINK, countryConfig.getForgotPasswordLink())
                .putString(SMART_CONFIG_CHANGE_PASSWORD_LINK, countryConfig.getPasswordChangeURL())
                .putString(SMART_CONFIG_GA_ID, countryConfig.getGAId())
                .putString(SMART_CONFIG_EMAIL, countryConfig.getEmailContact())
                .putString(SMART_CONFIG_COUNTRY_CODE, countryConfig.getCountryCode())
                .putString(SMART_CONFIG_LANGUAGE, countryConfig.getGalaxyLng())
                .putString(SMART_CONFIG_INFO_URL, countryConfig.getCgvUrl())
                .putString(SMART_CONFIG_PHONE, countryConfig.getPhoneContact())
                .putString(SMART_CONFIG_MSISDN_MAX, countryConfig.getMsisdnMaxCharacters())
                .putBoolean(SMART_CONFIG_IS_PURCHASE_ENABLED, countryConfig.isPurchaseEnabled())
                .putBoolean(SMART_CONFIG_USER_DVE_NEW_API, countryConfig.isNewUserDveApi())
                .putBoolean(SMART_CONFIG_BILLING_NEW_API, countryConfig.isNewBillingApi())
                .putBoolean(SMART_CONFIG_VPN, countryConfig.isVpnLocked())
                .apply();
    }

    /**
     * Before any config has been saved this returns an empty string, like the other string getters
     * below.
     */
    public String getServiceId() {
        return getPreferences().getString(SMART_CONFIG_SERVICE_ID, "");
    }

    public String getCty() {
        return getPreferences().getString(SMART_CONFIG_CTY, "");
    }

    /**
     * All the rubric getters go through getRubricId, so an unset rubric yields 0 instead of null.
     */
    public Integer getRubHome() {
        return getRubricId(SMART_CONFIG_RUB_HOME);
    }

    public Integer getRubMenu() {
        return getRubricId(SMART_CONFIG_RUB_MENU);
    }

    public Integer getRubSlider() {
        return getRubricId(SMART_CONFIG_RUB_SLIDER);
    }

    public Integer getRubEmpty() {
        return getRubricId(SMART_CONFIG_RUB_EMPTY_ID);
    }

    public Integer getSeriesRubricId() {
        return getRubricId(SMART_CONFIG_RUB_SERIES_ID);
    }

    /**
     * Auto-unboxing to int is safe here, because getRubricId returns either 0 or a parsed value,
     * never null.
     */
    public int getKidsRubricId() {
        return getRubricId(SMART_CONFIG_RUB_KIDS_ID);
    }

    public int getFreeRubricId() {
        return getRubricId(SMART_CONFIG_RUB_FREE_ID);
    }

    /**
     * Saveds separately from the country config, under its own int key, so saveCountrySmartConfig
     * neither sets nor clears it.
     */
    public void savePromoRubricId(int promoRubricId) {
        getPreferences().edit().putInt(SMART_CONFIG_RUB_PROMO_ID, promoRubricId).apply();
    }

    public int getPromoRubricId() {
        return getPreferences().getInt(SMART_CONFIG_RUB_PROMO_ID, 0);
    }

    /**
     * Turns a stored id string into a number: a missing or empty entry gives 0, "123" gives 123,
     * and a non-numeric string makes Integer.parseInt throw NumberFormatException.
     */
    private Integer getRubricId(String key) {
        String rubricIdStr = getPreferences().getString(key, "");
        return rubricIdStr.isEmpty() ? 0 : Integer.parseInt(rubricIdStr);
    }

    public String getForgotPasswordUrl() {
        return getPreferences().getString(SMART_CONFIG_FORGOT_PASSWORD_LINK, "");
    }

    public String getChangePasswordUrl() {
        return getPreferences().getString(SMART_CONFIG_CHANGE_PASSWORD_LINK, "");
    }

    public boolean isMultiLang() {
        return getPreferences().getBoolean(SMART_CONFIG_MULTILANG, false);
    }

    public boolean isPaidMode() {
        return getPreferences().getBoolean(SMART_CONFIG_IS_PURCHASE_ENABLED, false);
    }

    /**
     * Falls back to "fr" when no language has been saved.
     */
    public String getSmartConfigLanguage() {
        return getPreferences().getString(SMART_CONFIG_LANGUAGE, "fr");
    }

    public String getInfoUrl() {
        return getPreferences().getString(SMART_CONFIG_INFO_URL, "");
    }

    public String getContactPhone() {
        return getPreferences().getString(SMART_CONFIG_PHONE, "");
    }

    /**
     * With nothing saved the default "0" parses to 0. Otherwise the string written by
     * saveCountrySmartConfig is parsed with Integer.valueOf.
     */
    public Integer getMsisdnMax() {
        return Integer.valueOf(getPreferences().getString(SMART_CONFIG_MSISDN_MAX, "0"));
    }

    public String getContactEmail() {
        return getPreferences().getString(SMART_CONFIG_EMAIL, "");
    }

    /**
     * The return type is Boolean, but the value comes from getBoolean and so is never null. The
     * Boolean getters below work the same way.
     */
    public Boolean isTwoFactorAuthEnabled() {
        return getPreferences().getBoolean(SMART_CONFIG_AUTH, false);
    }

    public Boolean isVpnLocked() {
        return getPreferences().getBoolean(SMART_CONFIG_VPN, false);
    }

    public Boolean isUserDveNewApi(){
        return getPreferences().getBoolean(SMART_CONFIG_USER_DVE_NEW_API, false);
    }

    public Boolean isBillingNewApi(){
        return getPreferences().getBoolean(SMART_CONFIG_BILLING_NEW_API, false);
    }

    public Boolean isRegistrationEnabled() {
        return getPreferences().getBoolean(SMART_CONFIG_REGISTRATION_ENABLED, false);
    }

    public String getRegistrationLink() {
        return getPreferences().getString(SMART_CONFIG_REGISTRATION_LINK, "");
    }

    /**
     * With nothing saved, "{}" is parsed, so the result is a LoginParams with Gson default field
     * values instead of null.
     */
    public AccountManager.LoginParams loadLastLoginParams() {
        SharedPreferences preferences = getPreferences();
        return gson.fromJson(preferences.getString(LOGIN_PARAMS, "{}"), AccountManager.LoginParams.class);
    }

    public void setHasNewsAvailable(boolean hasAvailable) {
        getPreferences().edit().putBoolean(HAS_NEWS_AVAILABLE, hasAvailable).apply();
    }

    /**
     * Reads any boolean key in this file with the caller's default. It is the generic way to read
     * flags that have no dedicated getter.
     */
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Stores the params as JSON under the key that loadLastLoginParams reads back.
     */
    public void saveAuthParams(AccountManager.LoginParams loginParams) {
        getPreferences().edit()
                .putString(LOGIN_PARAMS, gson.toJson(loginParams))
                .apply();
    }

    /**
     * Returns true only on the first call ever, when the flag is missing. It then stores true, so
     * every later call returns false, even after the app restarts. Because the check also consumes
     * the state, only one caller ever sees true.
     */
    public boolean isFirstLaunch() {
        SharedPreferences prefs = getPreferences();
        if (!prefs.getBoolean(FIRST_LAUNCH, false)) {
            prefs.edit().putBoolean(FIRST_LAUNCH, true).apply();
            return true;
        }
        return false;
    }

    public void saveLastSubscriptionInfo(LastSubscriptionInfo info) {
        getPreferences().edit().putString(LAST_SUBSCRIPTION_INFO, gson.toJson(info)).apply();
    }

    /**
     * When nothing is stored this returns a freshly built default object, so callers don't have to
     * handle null for that case.
     */
    public LastSubscriptionInfo getLastSubscriptionInfo() {
        String json = getPreferences().getString(LAST_SUBSCRIPTION_INFO, "");
        LastSubscriptionInfo info = new LastSubscriptionInfo();
        if (!TextUtils.isEmpty(json))
            info = gson.fromJson(json, LastSubscriptionInfo.class);
        return info;
    }

    /**
     * Written as an int by saveCountrySmartConfig; 0 before the first save.
     */
    public int getSmartConfigProductId() {
        return getPreferences().getInt(SMART_CONFIG_PRODUCT_ID, 0);
    }

    /**
     * Map keys are used as raw preference keys with no prefix, so they share the namespace with
     * every other key in this file. Each entry is applied in its own edit, and an empty map writes
     * nothing.
     */
    public void saveDiscountMap(Map<String, String> discountMap) {
        for (Map.Entry<String, String> entry : discountMap.entrySet()) {
            getPreferences().edit().putString(entry.getKey(), entry.getValue()).apply();
        }
    }

    /**
     * Each code goes under "promocode_" + code. The coupon flag is set afterwards even for an
     * empty map, so isPromoArrayExist shows that a save happened, not that any code exists.
     */
    public void savePromoCodeMap(Map<String, String> promoCodeMap) {
        for (Map.Entry<String, String> entry : promoCodeMap.entrySet()) {
            getPreferences().edit().putString(PROMO_CODE + entry.getKey(), entry.getValue()).apply();
        }
        getPreferences().edit().putBoolean(COUPON_ARRAY_EXIST, true).apply();
    }

    public boolean isPromoArrayExist() {
        return getPreferences().getBoolean(COUPON_ARRAY_EXIST, false);
    }

    /**
     * True only when the stored string parses to a positive number: "7" gives true, "0" gives
     * false, and a missing code gives false because of the empty-string short circuit.
     */
    public boolean isPromoCodeExist(String promoCode) {
        String promoDays = getPreferences().getString(PROMO_CODE + promoCode, "");
        return !promoDays.isEmpty() && Integer.valueOf(promoDays) > 0;
    }

    public void saveUsedPromoCode(String promoCode) {
        getPreferences().edit().putBoolean(USED_PROMO_CODE + promoCode, true).apply();
    }

    /**
     * Reading uses an int id, while saveMovieWatchedInOffline takes a String uid. The keys match
     * only when the uid is the decimal form of the id: uid "42" and movieId 42 both give
     * "watched_42".
     */
    public boolean isMovieWatchedInOffline(int movieId) {
        return getPreferences().getBoolean(WATCHED_IN_OFFLINE + movieId, false);
    }

    public void removedMovieWatchedInOffline(int movieId) {
        getPreferences().edit().remove(WATCHED_IN_OFFLINE + movieId).apply();
    }

    public void saveMovieWatchedInOffline(String uid) {
        getPreferences().edit().putBoolean(WATCHED_IN_OFFLINE + uid, true).apply();
    }

    /**
     * Saving takes an int id, while reading and removal take a String; the key text matches when
     * the string is the id's decimal form.
     */
    public void saveMovieTitle(int movieID, String title) {
        getPreferences().edit().putString(DOWNLOAD_MOVIE + movieID, title).apply();
    }

    /**
     * With no saved title, the movie id string itself is returned instead of an empty string.
     */
    public String getMovieTitle(String movieID) {
        return getPreferences().getString(DOWNLOAD_MOVIE + movieID, movieID);
    }

    public void removeMovieTitle(String movieID) {
        getPreferences().edit().remove(DOWNLOAD_MOVIE + movieID).apply();
    }

    public void saveMovieCategory(int movieID, String category) {
        getPreferences().edit().putString(DOWNLOAD_MOVIE_CATEGORY + movieID, category).apply();
    }

    public String getMovieCategory(String movieID) {
        return getPreferences().getString(DOWNLOAD_MOVIE_CATEGORY + movieID, "");
    }

    public void removeMovieCategory(String movieID) {
        getPreferences().edit().remove(DOWNLOAD_MOVIE_CATEGORY + movieID).apply();
    }

    public void saveMovieType(int movieID, String type) {
        getPreferences().edit().putString(DOWNLOAD_MOVIE_TYPE + movieID, type).apply();
    }

    public String getMovieType(String movieID) {
        return getPreferences().getString(DOWNLOAD_MOVIE_TYPE + movieID, "");
    }

    public void removeMovieType(String movieID) {
        getPreferences().edit().remove(DOWNLOAD_MOVIE_TYPE + movieID).apply();
    }

    /**
     * Int and long positions for one uid sit under different keys, so each reader must pair with
     * the writer of the same width.
     */
    public void saveMoviePosition(String uid, int position) {
        getPreferences().edit().putInt(MOVIE_POSITION + uid, position).apply();
    }

    public int getMoviePosition(String uid) {
        return getPreferences().getInt(MOVIE_POSITION + uid, 0);
    }

    public void saveMovieLongPosition(String uid, long position) {
        getPreferences().edit().putLong(MOVIE_POSITION_NEW + uid, position).apply();
    }

    public long getMovieLongPosition(String uid) {
        return getPreferences().getLong(MOVIE_POSITION_NEW + uid, 0);
    }

    public boolean isPromoCodeUsed(String promoCode) {
        return getPreferences().getBoolean(USED_PROMO_CODE + promoCode, false);
    }

    /**
     * Lookup order: first the entry for promoCode plus the flavor suffix, then the entry for the
     * fallback price string, and finally an empty ProductConfig when both are missing. For code
     * "ABC" in the standard flavor the first key read is "ABC_promoPriceToInfos_standard".
     */
    public SmartConfigResponse.ProductConfig getPromoDiscountConfig(String promoCode) {
        SharedPreferences prefs = getPreferences();
        String key = FlavorUtils.isStandart() ? PROMO_PRICE_TO_INFOS_STANDARD_KEY : PROMO_PRICE_TO_INFOS_WW_KEY;
        // falls back to the config stored for the 0.99 price
        String defaultPromoJson = prefs.getString("0.99" + key, "");
        String productJson = prefs.getString(promoCode + key, defaultPromoJson);

        SmartConfigResponse.ProductConfig productConfig = new SmartConfigResponse.ProductConfig();
        if (!TextUtils.isEmpty(productJson))
            productConfig = gson.fromJson(productJson, SmartConfigResponse.ProductConfig.class);
        return productConfig;
    }

    /**
     * The string is parsed with Integer.valueOf and stored as an int.
     */
    public void saveForceUpdateMinVersion(String versionForceUpdate) {
        getPreferences().edit().putInt(FORCE_UPDATE_VERSION, Integer.valueOf(versionForceUpdate)).apply();
    }

    /**
     * Integer.MAX_VALUE is returned when no minimum has been saved.
     */
    public int getForceUpdateMinVersion() {
        return getPreferences().getInt(FORCE_UPDATE_VERSION, Integer.MAX_VALUE);
    }

    public void saveDateDiff(Long diff) {
        getPreferences().edit().putLong(SMART_CONFIG_DATE_DIFFERENCE, diff).apply();
    }

    public String getSmartConfigCountryCode() {
        return getPreferences().getString(SMART_CONFIG_COUNTRY_CODE, "");
    }

    public Long getDateDiff() {
        return getPreferences().getLong(SMART_CONFIG_DATE_DIFFERENCE, 0);
    }

    /**
     * Each call increments the counter through getCounter, so merely reading it counts an event;
     * the first call returns 1. The same holds for the started-watch, downloaded and purchases
     * counters.
     */
    public int getVisitedMovieCount() {
        return getCounter(VISITED_MOVIE_COUNT);
    }

    public int getStartedWatchMovieCount() {
        return getCounter(START_WATCH_MOVIE_COUNT);
    }

    public int getDownloadedMovieCount() {
        return getCounter(DOWNLOADED_MOVIE_COUNT);
    }

    /**
     * Shares its key with the campaign id from saveCountrySmartConfig. A value set through
     * setRootCampaing lasts only until the next config save overwrites it.
     */
    public String getRootCampaing() {
        return getPreferences().getString(SMART_CONFIG_CMP_ID, "");
    }

    public void setRootCampaing(String cmp) {
        getPreferences().edit().putString(SMART_CONFIG_CMP_ID, cmp).apply();
    }

    public String getFirebaseMovieName() {
        return getPreferences().getString(FIREBASE_MOVIE_NAME, "");
    }

    public void setFirebaseMovieName(String name) {
        getPreferences().edit().putString(FIREBASE_MOVIE_NAME, name).apply();
    }

    public String getFirebaseMovieType() {
        return getPreferences().getString(FIREBASE_MOVIE_TYPE, "");
    }

    public void setFirebaseMovieType(String type) {
        getPreferences().edit().putString(FIREBASE_MOVIE_TYPE, type).apply();
    }

    public String getFirebaseCategoryName() {
        return getPreferences().getString(FIREBASE_CATEGORY_NAME, "");
    }

    public void setFirebaseCategoryName(String name) {
        getPreferences().edit().putString(FIREBASE_CATEGORY_NAME, name).apply();
    }

    public String getFirebaseMovieEvent() {
        return getPreferences().getString(FIREBASE_MOVIE_EVENT, "");
    }

    public void setFirebaseMovieEvent(String cmp) {
        getPreferences().edit().putString(FIREBASE_MOVIE_EVENT, cmp).apply();
    }

    public String getGoogleName() {
        return getPreferences().getString(GOOGLE_NAME, "");
    }

    public void setGoogleName(String name) {
        getPreferences().edit().putString(GOOGLE_NAME, name).apply();
    }

    public String getGoogleLastName() {
        return getPreferences().getString(GOOGLE_SURNAME, "");
    }

    public void setGoogleLastName(String name) {
        getPreferences().edit().putString(GOOGLE_SURNAME, name).apply();
    }

    public String getGoogleEmail() {
        return getPreferences().getString(GOOGLE_EMAIL, "");
    }

    public void setGoogleEmail(String name) {
        getPreferences().edit().putString(GOOGLE_EMAIL, name).apply();
    }

    /**
     * Adds one to this rubric's count in a JSON map, then updates the two leaders. It returns 1 if
     * the rubric became top 1 (the old top 1 moves to top 2), 2 if it became top 2, and 0 if
     * nothing changed. Example: with A at 3 as top 1 and B at 1 as top 2, choosing C gives 1,
     * which beats neither, so the result is 0. Choosing B four more times brings it to 5, which is
     * above 3, so B becomes top 1, A becomes top 2, and the result is 1.
     */
    public int saveRubricRating(String rubricName) {
        SharedPreferences prefs = getPreferences();
        String rubric1 = prefs.getString(RUBRIC_TOP_1, "");
        String rubric2 = prefs.getString(RUBRIC_TOP_2, "");
        String mapJson = prefs.getString(RUBRIC_RATING_MAP, "");
        Map<String, Integer> map = new HashMap<>();
        if (!TextUtils.isEmpty(mapJson))
            map = gson.fromJson(mapJson, new TypeToken<Map<String, Integer>>() {
            }.getType());
        // The leaders' counts are read before the increment. An empty leader slot counts as 0, so
        // the very first rubric chosen becomes top 1 with a count of 1.
        int rubric1Rating = !TextUtils.isEmpty(rubric1) ? map.get(rubric1) : 0;
        int rubric2Rating = !TextUtils.isEmpty(rubric2) ? map.get(rubric2) : 0;
        if (!map.containsKey(rubricName)) {
            map.put(rubricName, 0);
        }
        int rating = map.get(rubricName) + 1;
        map.put(rubricName, rating);
        // The updated map is saved before the ranking is decided, so the count is kept whichever
        // branch runs.
        prefs.edit().putString(RUBRIC_RATING_MAP, gson.toJson(map)).apply();
        // Both comparisons are strict, so a tie in count never displaces a leader. The equality
        // checks stop a rubric from taking a slot it already holds or from appearing in both
        // slots.
        if (rating > rubric1Rating && !rubric1.equals(rubricName)) {
            prefs.edit().putString(RUBRIC_TOP_1, rubricName).apply();
            prefs.edit().putString(RUBRIC_TOP_2, rubric1).apply();
            return 1;
        } else if (rating > rubric2Rating && !rubric2.equals(rubricName) && !rubric1.equals(rubricName)) {
            prefs.edit().putString(RUBRIC_TOP_2, rubricName).apply();
            return 2;
        }
        return 0;
    }

    public String getTop1Rubric() {
        return getPreferences().getString(RUBRIC_TOP_1, "");
    }

    public String getTop2Rubric() {
        return getPreferences().getString(RUBRIC_TOP_2, "");
    }

    /**
     * Two separate slots are chosen by isDiscount, and each save replaces the whole JSON for its
     * slot.
     */
    public void saveProductConfig(SmartConfigResponse.ProductConfig productConfig, boolean isDiscount) {
        getPreferences().edit()
                .putString(isDiscount ? PRODUCT_CONFIG_DISCOUNT : PRODUCT_CONFIG_STANDARD, gson.toJson(productConfig))
                .apply();
    }

    /**
     * Reads the slot chosen by isDiscount; an empty slot gives a default-constructed
     * ProductConfig, not null.
     */
    public SmartConfigResponse.ProductConfig getProductConfig(boolean isDiscount) {
        SharedPreferences prefs = getPreferences();
        String productJson = prefs.getString(isDiscount ? PRODUCT_CONFIG_DISCOUNT : PRODUCT_CONFIG_STANDARD, "");
        SmartConfigResponse.ProductConfig productConfig = new SmartConfigResponse.ProductConfig();
        if (!TextUtils.isEmpty(productJson))
            productConfig = gson.fromJson(productJson, SmartConfigResponse.ProductConfig.class);
        return productConfig;
    }

    public int getPurchasesCount() {
        return getCounter(PURCHASES_COUNT);
    }

    /**
     * Looks the file up by name in private mode on every call. Android caches the instance per
     * name, so every method works on the same in-memory map.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    // increments the stored counter and returns the new value
    private int getCounter(String key) {
        SharedPreferences prefs = getPreferences();
        // A missing key starts at 0, so the first call returns 1.
        int current = prefs.getInt(key, 0);
        current++;
        // apply updates the in-memory map immediately, so the next read sees the incremented value
        // before the disk write finishes.
        prefs.edit().putInt(key, current).apply();
        return current;
    }

}
