/*
 * Holds one country's entry from the smart-config payload. Gson fills it after
 * SmartConfigResponse.getCountryConfig turns that country's map back into JSON. Each JSON key is
 * bound through @SerializedName, so renaming a Java field keeps the mapping, but changing an
 * annotation value breaks it. Flags arrive as strings, and the boolean accessors read a flag as
 * true only for the exact text "1", or "new" for the stack selectors, so null, "0" or "true" read
 * as false. There are no setters, so callers only read what Gson filled in.
 */
package com.quadania.playvod.network.model.smartconfig;

import com.google.gson.annotations.SerializedName;

public class CountryConfig {

    @SerializedName("galaxyCty")
    private String galaxyCty;
    @SerializedName("galaxyLng")
    private String galaxyLng;
    @SerializedName("galaxyRubHomeId")
    private String galaxyRubHomeId;
    @SerializedName("galaxyRubMenuId")
    private String galaxyRubMenuId;
    @SerializedName("galaxyRubSliderId")
    private String galaxyRubSliderId;
    @SerializedName("galaxyRubSeriesId")
    private String galaxyRubSeriesId;
    /**
     * The JSON key galaxyRubFreeMoviesId lands in a field named freeRubricId, so trace this value
     * by its key, not by the field name.
     */
    @SerializedName("galaxyRubFreeMoviesId")
    private String freeRubricId;
    @SerializedName("promosRubricId")
    private String promosRubricId;
    @SerializedName("kidsRubricId")
    private String kidsRubricId;
    @SerializedName("emptyResultsRubricId")
    private String emptyResultsRubricID;

    @SerializedName("phoneContact")
    private String phoneContact;
    @SerializedName("emailContact")
    private String emailContact;

    @SerializedName("productId")
    private String productId;

    @SerializedName("regLink")
    private String regLink;
    @SerializedName("regLinkActivated")
    private String regLinkActivated;
    @SerializedName("passwordChangeURL")
    private String passwordChangeURL;
    @SerializedName("forgotPasswordLink")
    private String forgotPasswordLink;

    @SerializedName("cgvUrl")
    private String cgvUrl;

    @SerializedName("serviceId")
    private String serviceId;
    @SerializedName("msisdnMaxCharacters")
    private String msisdnMaxCharacters;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("twoFactorAuth")
    private String twoFactorAuth;
    /**
     * Kept as raw text: getIsVpnLocked() returns it unchanged, while isVpnLocked() gives the
     * parsed flag.
     */
    @SerializedName("isVPNLocked")
    private String isVpnLocked;

    /**
     * Unlike the other flags, this one is bound as an Integer rather than a String.
     */
    @SerializedName("offersInAppPurchases")
    private Integer isPurchaseEnabled;
    @SerializedName("GAId")
    private String GAId;

    @SerializedName("galaxyCmpId")
    private String galaxyCmpId;

    @SerializedName("userStack")
    private String userStack;
    @SerializedName("billingStack")
    private String billingStack;
    @SerializedName("canSwitchLanguage")
    private String canSwitchLanguage;

    public String getCgvUrl() {
        return cgvUrl;
    }

    public String getEmailContact() {
        return emailContact;
    }

    public String getForgotPasswordLink() {
        return forgotPasswordLink;
    }

    public String getPasswordChangeURL() {
        return passwordChangeURL;
    }

    public String getGAId() {
        return GAId;
    }

    public String getGalaxyCmpId() {
        return galaxyCmpId;
    }

    public String getGalaxyCty() {
        return galaxyCty;
    }

    public String getGalaxyLng() {
        return galaxyLng;
    }

    public String getGalaxyRubHomeId() {
        return galaxyRubHomeId;
    }

    public String getGalaxyRubMenuId() {
        return galaxyRubMenuId;
    }

    public String getGalaxyRubSliderId() {
        return galaxyRubSliderId;
    }

    public String getGalaxyRubSeriesId() {
        return galaxyRubSeriesId;
    }

    public String getPromosRubricId() {
        return promosRubricId;
    }

    public String getKidsRubricId() {
        return kidsRubricId;
    }

    public String getFreeRubricId() {
        return freeRubricId;
    }

    public String getEmptyResultsRubricID() {
        return emptyResultsRubricID;
    }

    public String getProductId() {
        return productId;
    }

    public String getRegLink() {
        return regLink;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getTwoFactorAuth() {
        return twoFactorAuth;
    }

    public String getCanSwitchLanguage() {
        return canSwitchLanguage;
    }

    public Integer getIsPurchaseEnabled() {
        return isPurchaseEnabled;
    }

    public String getPhoneContact() {
        return phoneContact;
    }

    public String getMsisdnMaxCharacters() {
        return msisdnMaxCharacters;
    }

    public String getIsVpnLocked() {
        return isVpnLocked;
    }

    public String getUserStack() {
        return userStack;
    }

    public String getBillingStack() {
        return billingStack;
    }

    /**
     * Only the exact string "1" turns this on. For example, "1" gives true, while "01", "true" or
     * null give false.
     */
    public boolean getRegLinkActivated() {
        return regLinkActivated != null && regLinkActivated.equals("1");
    }

    public boolean isTwoFactorAuthEnabled() {
        return twoFactorAuth != null && twoFactorAuth.equals("1");
    }

    /**
     * Same "1" rule as getRegLinkActivated, applied to the isVPNLocked key.
     */
    public boolean isVpnLocked() {
        return isVpnLocked != null && isVpnLocked.equals("1");
    }

    public boolean isMultiLanguage() {
        return canSwitchLanguage != null && canSwitchLanguage.equals("1");
    }

    /**
     * Compares the unboxed Integer with 1, so a value of 1 gives true and 0 or 2 give false.
     */
    public boolean isPurchaseEnabled() {
        return isPurchaseEnabled == 1;
    }

    /**
     * @return true if userStack is "new" and the new user api should be used, else not
     */
    public boolean isNewUserDveApi() {
        // The match is exact and case-sensitive, so "New", "old" or null all return false.
        return userStack != null && userStack.equals("new");
    }

    /**
     * @return true if billingStack is "new" and the new billing api should be used, else not
     */
    public boolean isNewBillingApi() {
        // Same exact, case-sensitive test as isNewUserDveApi, here on the billingStack key.
        return billingStack != null && billingStack.equals("new");
    }
}
