// Stand-in for the in-app billing library com.anjlab.android.iab.v3 (Google Play billing wrapper): only the members
// the app calls; not the real library. The store lists the products asked for but sells none: nothing is owned (answers unpaid).
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public interface IPurchasesResponseListener {
        void onPurchasesSuccess();

        void onPurchasesError();
    }

    public interface ISkuDetailsResponseListener {
        void onSkuDetailsResponse(List<SkuDetails> products);

        void onSkuDetailsError(String error);
    }

    private final IBillingHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** Ready at once; the store has nothing to restore. */
    public void initialize() {
        if (handler != null) {
            // Reports ready on the main thread without connecting to anything, and isInitialized
            // is true from the start. The library calls onBillingInitialized only once its Play
            // Billing connection is up.
            main.post(handler::onBillingInitialized);
        }
    }

    public boolean isInitialized() {
        return true;
    }

    public void release() {
    }

    /** No product is sold: the handler is told the item is unavailable. */
    public boolean purchase(Activity activity, String productId) {
        return refuse();
    }

    public boolean subscribe(Activity activity, String productId) {
        return refuse();
    }

    private boolean refuse() {
        if (handler != null) {
            // Every purchase and subscribe ends in ITEM_UNAVAILABLE with a null error, posted to
            // run after false is returned. The library opens the Play purchase screen instead.
            main.post(() -> handler.onBillingError(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, null));
        }
        return false;
    }

    public boolean isSubscribed(String productId) {
        return false;
    }

    public boolean isPurchased(String productId) {
        return false;
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>();
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<>();
    }

    public PurchaseInfo getPurchaseInfo(String productId) {
        return null;
    }

    public PurchaseInfo getSubscriptionPurchaseInfo(String productId) {
        return null;
    }

    public void loadOwnedPurchasesFromGoogleAsync(IPurchasesResponseListener listener) {
        main.post(listener::onPurchasesSuccess);
    }

    public void consumePurchaseAsync(String productId, IPurchasesResponseListener listener) {
        main.post(listener::onPurchasesError);
    }

    /** The store lists every product asked for, at a plain price. */
    public void getPurchaseListingDetailsAsync(String productId, ISkuDetailsResponseListener listener) {
        // Answers on the main thread with one listing at 0.00 EUR for whatever id is asked, and
        // never calls onSkuDetailsError. The library asks Play for the real listing.
        main.post(() -> listener.onSkuDetailsResponse(listing(productId)));
    }

    public void getSubscriptionListingDetailsAsync(String productId, ISkuDetailsResponseListener listener) {
        main.post(() -> listener.onSkuDetailsResponse(listing(productId)));
    }

    private static List<SkuDetails> listing(String productId) {
        SkuDetails details = new SkuDetails();
        details.productId = productId;
        details.currency = "EUR";
        details.priceValue = 0.0;
        details.priceText = "0.00 EUR";
        return Collections.singletonList(details);
    }
}
