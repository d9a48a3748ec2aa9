// Stand-in for the in-app billing library com.anjlab.android.iab.v3 (Google Play billing wrapper): only the members
// the app calls; not the real library. The store lists the products asked for but sells none: nothing is owned (answers unpaid).
package com.anjlab.android.iab.v3;

import java.util.Date;

public class PurchaseData {
    public String productId;
    public Date purchaseTime;
    public String purchaseToken;
}
