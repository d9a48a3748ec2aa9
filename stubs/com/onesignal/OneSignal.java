// Stand-in for the OneSignal SDK (com.onesignal:OneSignal 5.x): only the members front end B calls; not the real library.
// Plain: it sends no push registration anywhere, it only remembers the external id it was given.
package com.onesignal;

public final class OneSignal {
    private static volatile String externalId;

    private OneSignal() {}

    public static void login(String externalId) { OneSignal.externalId = externalId; }

    public static String getExternalId() { return externalId; }
}
