/*
 * Wraps the smart-config response. Its data map holds per-country entries, looked up by upper-case
 * country code, next to keys shared by all countries. getCountryConfig picks one country's value
 * and round-trips it through a Gson JSON tree into CountryConfig. getCommonConfig serializes the
 * whole map and passes it to SmartConfigDataConverter to build Data. Data then picks the standard
 * or worldwide (_ww) variant of a value from the build flavor reported by FlavorUtils. Neither
 * lookup caches anything, so each call rebuilds its result from the map.
 */
package com.quadania.playvod.network.model.smartconfig;

import com.quadania.playvod.network.converters.SmartConfigDataConverter;
import com.quadania.playvod.utils.FlavorUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Lombok generates accessors only for the class it annotates, which is why the nested classes
 * write their own getters. The annotation is fully qualified because the nested class Data shadows
 * its simple name.
 */
@SuppressWarnings({"unchecked", "WeakerAccess"})
@lombok.Data
public class SmartConfigResponse {
    @SerializedName("code")
    private String code;

    @SerializedName("error")
    private int error;

    @SerializedName("messages")
    private String message;

    // Gson fills an Object-valued map with its generic types (nested maps, lists, strings,
    // doubles). The typed views come only from the conversions below.
    @SerializedName("data")
    private Map<String,Object> data;

    /**
     * @see #data
     *
     * @return country specific configuration
     */
    public CountryConfig getCountryConfig(String country) {
        Gson gson = new Gson();
        // Keys are upper-case, so "fr" looks up "FR". Locale.ROOT keeps the result independent of
        // the device locale; under Turkish rules, for example, "i" would become a dotted capital.
        // A country that is not in the map returns null.
        Object countryConfigMap = data.get(country.toUpperCase(Locale.ROOT));
        if(countryConfigMap != null) {
            // The generic map is turned back into a JSON tree so Gson can bind it to CountryConfig
            // through that class's @SerializedName keys.
            JsonElement countryConfigJson = gson.toJsonTree(countryConfigMap);
            return gson.fromJson(countryConfigJson, CountryConfig.class);
        }
        return null;
    }

    /**
     * @see #data
     *
     * @return common configuration for all countries
     */
    public Data getCommonConfig() {
        Gson gson = new Gson();
        // The whole map is serialized, country entries included, though Data declares only shared
        // keys. This repeats on every call, including each call of getForceUpdateVersion.
        JsonElement countryConfigJson = gson.toJsonTree(data);
        // The converter is called directly with a null third argument rather than being registered
        // on a Gson instance.
        return new SmartConfigDataConverter().deserialize(countryConfigJson,Data.class,null);
    }

    public int getForceUpdateVersion() {
        // Megacine and Moovcine builds get 0, and this test runs before the standard test.
        // Otherwise the flavor picks the _standard or _ww string, which Integer.parseInt turns
        // into a number; for example, "42" gives 42. A null or non-numeric value throws
        // NumberFormatException.
        if(FlavorUtils.isMegacine() || FlavorUtils.isMoovcine()) return 0;
        if(FlavorUtils.isStandart()) {
            return Integer.parseInt(getCommonConfig().getForceUpdateMinVersionStandart());
        } else {
            return Integer.parseInt(getCommonConfig().getForceUpdateMinVersionWW());
        }
    }

    /**
     * Data containing information about PayPerView products, coupons, Google analytics etc...
     */
    public static class Data {
        //  -- GENERIC MOBILE INFOS --
        @SerializedName("forceUpdateMinVersion_standard")
        private String forceUpdateMinVersionStandart;
        @SerializedName("forceUpdateMinVersion_ww")
        private String forceUpdateMinVersionWW;

        /**
         * The key playVodProductId lands in standartProductId, and playVodMaxProductId in
         * maxProductId.
         */
        @SerializedName("playVodProductId")
        private String standartProductId;
        @SerializedName("playVodMaxProductId")
        private String maxProductId;

        @SerializedName("openBoxAppIdPlayVodMaxV2")
        private String openBoxAppId;

        //  -- STANDARD MOBILE BUSINESS INFOS --
        @SerializedName("payPerViewProductConfig_standard")
        private ProductConfig standardProductStandart;

        @SerializedName("payPerViewDiscountProductConfig_standard")
        private ProductConfig discountProductStandart;

        @SerializedName("couponsArray_standard")
        private Map<String, String> couponsArrayStandart;

        //  -- MOOV/MEGACINE MOBILE BUSINESS INFOS --
        @SerializedName("payPerViewProductConfig_ww")
        private ProductConfig standardProductWW;

        @SerializedName("payPerViewDiscountProductConfig_ww")
        private ProductConfig discountProductWW;

        @SerializedName("couponsArray_ww")
        private Map<String, String> couponsArrayWW;

        //  -- GOOGLE TRACKING INFOS --
        @SerializedName("googleConversionTrackingId")
        private String conversionId;
        @SerializedName("googleInstallationTrackingLabel")
        private String conversionInstallationLabel;
        @SerializedName("googleSigninTrackingLabel")
        private String conversionLoginLabel;

        /**
         * Bound to the same JSON key, galaxyRubFreeMoviesId, as CountryConfig.freeRubricId.
         */
        @SerializedName("galaxyRubFreeMoviesId")
        private String freeRubricID;
        /**
         * Gson matches keys case-sensitively, so kidsRubricID here and kidsRubricId in
         * CountryConfig are read from different JSON names.
         */
        @SerializedName("kidsRubricID")
        private String kidsRubricID;
        @SerializedName("promosRubricID")
        private String promosRubricID;
        @SerializedName("seriesRubricId")
        private String seriesRubricID;
        private Map<String, String> promoPriceToInfos;

        /**
         * @return product id
         */
        public String getMaxProductId() {
            return maxProductId;
        }

        /**
         * @return product id
         */
        public String getStandartProductId() {
            return standartProductId;
        }

        public String getPromosRubricID() {
            return promosRubricID;
        }

        public String getOpenBoxAppId() {
            return openBoxAppId;
        }

        public String getConversionId() {
            return conversionId;
        }

        public String getConversionInstallationLabel() {
            return conversionInstallationLabel;
        }

        public String getConversionLoginLabel() {
            return conversionLoginLabel;
        }

        public ProductConfig getDiscountProductStandart() {
            return discountProductStandart;
        }

        public ProductConfig getStandardProductStandart() {
            return standardProductStandart;
        }

        public ProductConfig getDiscountProductWW() {
            return discountProductWW;
        }

        public ProductConfig getStandardProductWW() {
            return standardProductWW;
        }

        public String getForceUpdateMinVersionWW() {
            return forceUpdateMinVersionWW;
        }

        public String getForceUpdateMinVersionStandart() {
            return forceUpdateMinVersionStandart;
        }

        public String getKidsRubricID() {
            return kidsRubricID;
        }

        public String getSeriesRubricID() {
            return seriesRubricID;
        }

        public String getFreeRubricID() {
            return freeRubricID;
        }

        public Map<String, String> getPromoPriceToInfos() {
            return promoPriceToInfos;
        }

        public void setPromoPriceToInfos(Map<String, String> promoPriceToInfos) {
            this.promoPriceToInfos = promoPriceToInfos;
        }

        public Map<String, String> getCouponsArrayStandart() {
            return couponsArrayStandart;
        }

        public Map<String, String> getCouponsArrayWW() {
            return couponsArrayWW;
        }

        /**
         * @return discount config based on device flavor
         */
        public ProductConfig getDiscountProduct() {
            // Standard builds take the _standard config, and every other flavor, Moov and Megacine
            // included, takes the _ww one.
            if (isStandart()) {
                return discountProductStandart;
            } else {
                return discountProductWW;
            }
        }

        /**
         * @return standard config based on device flavor
         */
        public ProductConfig getStandardProduct() {
            if (isStandart()) {
                return standardProductStandart;
            } else {
                return standardProductWW;
            }
        }

        /**
         * @return Min available application version for device flavor
         */
        public String getForceUpdateMinVersion() {
            // Standard is tested first here. Of the other flavors, Moov and Megacine get "0" and
            // the rest get the _ww string.
            if (isStandart()) {
                return forceUpdateMinVersionStandart;
            } else{
                if(isMoov() || isMegacine()) return "0";
                return forceUpdateMinVersionWW;
            }
        }

        /**
         * @return Coupon array, the standard one for every flavor
         */
        public Map<String, String> getCouponsArray() {
            if (isStandart()) {
                return couponsArrayStandart;
            } else {
                return couponsArrayStandart;
            }
        }

        /**
         * These wrap the static FlavorUtils checks and return a boxed Boolean, which the if
         * statements above unbox.
         */
        private Boolean isStandart() {
            return FlavorUtils.isStandart();
        }

        private Boolean isMoov() {
            return FlavorUtils.isMoovcine();
        }
        private Boolean isMegacine() {
            return FlavorUtils.isMegacine();
        }
    }

    // Gson model for one pay-per-view product, read from Data's _standard or _ww product config
    // keys.
    public static class ProductConfig {
        @SerializedName("billingProductId")
        private String productId;

        @SerializedName("price")
        private String price;

        @SerializedName("label_mat")
        private String labelMAT;

        @SerializedName("label_gct")
        private String labelGCT;

        @SerializedName("discountPercentage")
        private String discountPercentage;

        @SerializedName("bizoffer_id")
        private String bizofferId;

        /**
         * Both spellings, bizoffer_id and bizzofer_id, are bound, and getBizofferId picks between
         * them.
         */
        @SerializedName("bizzofer_id")
        private String bizzoferId;

        @SerializedName("support_id_mob")
        private String supportIdMobile;

        @SerializedName("support_id_tab")
        private String supportIdTablet;

        public String getProductId() {
            return productId;
        }

        public String getPrice() {
            return price;
        }

        public String getLabelMAT() {
            return labelMAT;
        }

        public String getLabelGCT() {
            return labelGCT;
        }

        public String getDiscountPercentage() {
            return discountPercentage;
        }

        public String getSupportIdTablet() {
            return supportIdTablet;
        }

        public String getSupportIdMobile() {
            return supportIdMobile;
        }

        public String getBizofferId() {
            // StringUtils.isEmpty is true for null or "", and only then is the bizzofer_id value
            // used. For example, bizoffer_id "" with bizzofer_id "42" gives "42", while
            // bizoffer_id "7" gives "7" whatever the other holds.
            return StringUtils.isEmpty(bizofferId) ? bizzoferId : bizofferId;
        }
    }
}
