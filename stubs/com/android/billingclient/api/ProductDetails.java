// Stand-in for Google Play Billing (com.android.billingclient:billing-ktx): only the members front end B calls; not the real library.
// A store that lists the products asked for (plain price) and takes no payment: billing flows answer BILLING_UNAVAILABLE, nothing is owned.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** A product of the store, as it lists it. */
public final class ProductDetails {
    private String productId;
    private String name;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private List<SubscriptionOfferDetails> subscriptionOfferDetails;

    private ProductDetails() {}

    /** A product the store lists: its id as its name, a plain price; a subscription has one monthly offer. */
    static ProductDetails listed(String productId, String productType) {
        ProductDetails details = new ProductDetails();
        details.productId = productId;
        // The name here is just the id. Play returns the name set up for the product.
        details.name = productId;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            PricingPhase phase = new PricingPhase();
            phase.formattedPrice = "0.00 EUR";
            phase.priceCurrencyCode = "EUR";
            // Every subscription gets one monthly phase at zero. Play returns the base plans and
            // offers set up for the product.
            phase.billingPeriod = "P1M";
            PricingPhases phases = new PricingPhases();
            phases.pricingPhaseList = Collections.singletonList(phase);
            SubscriptionOfferDetails offer = new SubscriptionOfferDetails();
            // Here the offer token is built from the id. Play issues its own opaque tokens.
            offer.offerToken = "offer-" + productId;
            offer.pricingPhases = phases;
            details.subscriptionOfferDetails = Collections.singletonList(offer);
        } else {
            details.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails();
            details.oneTimePurchaseOfferDetails.formattedPrice = "0.00 EUR";
            details.oneTimePurchaseOfferDetails.priceCurrencyCode = "EUR";
        }
        return details;
    }

    public String getProductId() { return productId; }
    public String getName() { return name; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTimePurchaseOfferDetails; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return subscriptionOfferDetails; }

    public static final class OneTimePurchaseOfferDetails {
        private String formattedPrice;
        /**
         * Left at 0 here, in line with the 0.00 price text. Play gives the real price in micros.
         */
        private long priceAmountMicros;
        private String priceCurrencyCode;
        private OneTimePurchaseOfferDetails() {}
        public String getFormattedPrice() { return formattedPrice; }
        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }

    public static final class SubscriptionOfferDetails {
        private String offerToken;
        private PricingPhases pricingPhases;
        private SubscriptionOfferDetails() {}
        public String getOfferToken() { return offerToken; }
        public PricingPhases getPricingPhases() { return pricingPhases; }
    }

    public static final class PricingPhases {
        private List<PricingPhase> pricingPhaseList;
        private PricingPhases() {}
        public List<PricingPhase> getPricingPhaseList() { return pricingPhaseList; }
    }

    public static final class PricingPhase {
        private String formattedPrice;
        private long priceAmountMicros;
        private String priceCurrencyCode;
        private String billingPeriod;
        private PricingPhase() {}
        public String getFormattedPrice() { return formattedPrice; }
        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
        public String getBillingPeriod() { return billingPeriod; }
    }
}
