// Stand-in for Google Play Billing (com.android.billingclient:billing-ktx): only the members front end B calls; not the real library.
// There is no Play store behind it: setup and billing flows answer BILLING_UNAVAILABLE, nothing is owned, no product loads.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
