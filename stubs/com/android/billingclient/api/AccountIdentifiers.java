// Stand-in for Google Play Billing (com.android.billingclient:billing-ktx): only the members front end B calls; not the real library.
// There is no Play store behind it: setup and billing flows answer BILLING_UNAVAILABLE, nothing is owned, no product loads.
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedAccountId() { return obfuscatedAccountId; }
    public String getObfuscatedProfileId() { return obfuscatedProfileId; }
}
