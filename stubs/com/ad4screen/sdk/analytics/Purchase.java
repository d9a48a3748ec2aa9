// Stand-in for the A4S (Accengage) SDK com.ad4screen.sdk: only the members the app calls; not the real library.
// Plain: there is no marketing service here, so tracking calls do nothing and the app never runs in an A4S process.
package com.ad4screen.sdk.analytics;

public class Purchase {
    public Purchase(String id, String currency, double totalPrice) {
    }
}
