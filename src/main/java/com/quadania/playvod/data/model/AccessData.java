/*
 * Immutable pair of flags telling whether access is allowed and whether the user is subscribed;
 * ALL_OK is one shared instance with both flags true.
 */
package com.quadania.playvod.data.model;

public class AccessData {

    public static final AccessData ALL_OK = new AccessData(true, true);
    private final boolean allowed;
    private final boolean subscribed;

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public AccessData(boolean allowed, boolean subscribed) {
        this.allowed = allowed;
        this.subscribed = subscribed;
    }
}
