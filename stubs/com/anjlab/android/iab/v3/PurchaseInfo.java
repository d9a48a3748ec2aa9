// Stand-in for the in-app billing library com.anjlab.android.iab.v3 (Google Play billing wrapper): only the members
// the app calls; not the real library. The store lists the products asked for but sells none: nothing is owned (answers unpaid).
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature, PurchaseData purchaseData) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = purchaseData;
    }
}
