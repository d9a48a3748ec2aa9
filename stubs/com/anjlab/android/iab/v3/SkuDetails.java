// Stand-in for the in-app billing library com.anjlab.android.iab.v3 (Google Play billing wrapper): only the members
// the app calls; not the real library. The store lists the products asked for but sells none: nothing is owned (answers unpaid).
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public String productId;
    public String currency;
    public Double priceValue;
    public String priceText;
}
