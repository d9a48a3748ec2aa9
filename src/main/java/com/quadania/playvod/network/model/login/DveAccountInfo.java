/*
 * Maps the account response into typed objects, presumably through Gson given the @SerializedName
 * annotations, with Lombok's @Data generating the accessors. AccountData holds the user's profile,
 * a map of products keyed by product id and a list of offers. A Product points to its AccountOffer
 * through a shared bizOfferId. Subscription checks either return a stored flag or read a product's
 * status string. Offer start and end dates are kept as raw strings and parsed only when asked for.
 */
package com.quadania.playvod.network.model.login;

import com.quadania.playvod.utils.FlavorUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.Data;

@Data
public class DveAccountInfo implements Serializable {
    /**
     * Both date getters parse with this pattern in Locale.US; a value that does not match, such as
     * one using slashes instead of dashes, yields null instead of an exception.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Compared exactly, so case counts: "Subscribed" would not match.
     */
    private static final String SUBSCRIBED_STATUS = "subscribed";
    private static final String PURCHASE_STATUS = "purchase";

    @SerializedName("data")
    public AccountData data;

    @Data
    public static class AccountData implements Serializable {
        @SerializedName("firstname")
        public String firstName;

        @SerializedName("lastname")
        public String lastName;

        @SerializedName("email")
        public String email;

        @SerializedName("dve_password")
        public String password;

        @SerializedName("product")
        public Map<Integer, Product> productMap;

        /**
         * Stays -1 when the response omits total_credit, which tells a missing value apart from a
         * real balance of 0.
         */
        @SerializedName("total_credit")
        public int totalCredit = -1;

        @SerializedName("offer")
        public List<AccountOffer> offerList;

        @SerializedName("account_ins_date")
        public String registerDate;

        @SerializedName("msisdn")
        public String msisdn;

        @SerializedName("dve_login")
        public String login;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("subscribed")
        public Boolean subscribed;

        /**
         * Scans the list in order and returns the first offer whose bizOfferId matches, so later
         * duplicates are never returned; returns null when there are no offers or no match.
         */
        public AccountOffer getByBizOfferId(final String bizOfferId) {
            if (offerList == null) {
                return null;
            }

            for (final AccountOffer o : offerList) {
                if (bizOfferId.equals(o.getBizOfferId())) {
                    return o;
                }
            }

            return null;
        }

        /**
         * Looks up in two steps: product id to Product, then that product's bizOfferId to the
         * offer. For example, if id 5 maps to a product with bizOfferId "A", the result is the
         * offer whose bizOfferId is "A", or null if none has it.
         */
        public AccountOffer getByProductId(final int productId) {
            if (productMap.isEmpty()) {
                return null;
            }

            final Product p = productMap.get(productId);
            if (p != null) {
                return getByBizOfferId(p.getBizOfferId());
            } else {
                return null;
            }
        }

        /**
         * With isStoredFlag set, returns the deserialized subscribed field and ignores productId;
         * otherwise the answer comes from the status of the product under productId, with a
         * missing product counting as not subscribed.
         */
        public boolean isSubscribed(int productId, boolean isStoredFlag) {
            if (isStoredFlag) {
                return subscribed;
            } else {
                if (productMap.isEmpty()) {
                    return false;
                }

                final Product p = productMap.get(productId);
                boolean isSubscribed = false;
                if (FlavorUtils.isStandart()) {
                    // Standard flavor accepts both "subscribed" and "purchase" statuses
                    isSubscribed = p != null && (p.getStatus().equals(SUBSCRIBED_STATUS)
                            || p.getStatus().equals(PURCHASE_STATUS));
                } else {
                    // Other flavors accept only "subscribed", so a product with status "purchase"
                    // counts as not subscribed here.
                    isSubscribed = p != null && p.getStatus().equals(SUBSCRIBED_STATUS);
                }
                return isSubscribed;
            }
        }
    }

    @Data
    public static class AccountOffer implements Serializable {
        @SerializedName("bizoffer_id")
        private String bizOfferId;

        @SerializedName("ins_date")
        private String subscriptionDate;

        @SerializedName("expire_date")
        private String expireDate;

        @SerializedName("product_id")
        private String productId;

        /**
         * Get start time from subscriptionDate
         */
        public Date getStartDate() {
            if (subscriptionDate == null) {
                return null;
            }

            // A new formatter is built on each call because SimpleDateFormat is not thread-safe,
            // so no instance is shared between callers.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            try {
                return sdf.parse(subscriptionDate);
            } catch (ParseException e) {
                return null;
            }
        }

        /**
         * Get stop time from expireDate field
         */
        public Date getEndDate() {
            if (expireDate == null) {
                return null;
            }

            // Same parsing as getStartDate, applied to expireDate.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            try {
                return sdf.parse(expireDate);
            } catch (ParseException e) {
                return null;
            }
        }
    }

    /**
     * status feeds isSubscribed, and bizOfferId links the product to its AccountOffer.
     */
    @Data
    public static class Product implements Serializable {
        @SerializedName("id")
        private String id;

        @SerializedName("status")
        private String status;

        @SerializedName("bizoffer_id")
        private String bizOfferId;
    }
}
