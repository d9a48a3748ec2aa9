// Stand-in for Google Play Billing (com.android.billingclient:billing-ktx): only the members front end B calls; not the real library.
// A store that lists the products asked for (plain price) and takes no payment: billing flows answer BILLING_UNAVAILABLE, nothing is owned.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
