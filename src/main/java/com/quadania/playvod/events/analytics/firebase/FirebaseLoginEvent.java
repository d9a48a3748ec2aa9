/*
 * Immutable carrier of a user id for a login event; toString prints only that id, which makes it
 * suitable for logging.
 */
package com.quadania.playvod.events.analytics.firebase;

public class FirebaseLoginEvent {
    private final String userId;

    public FirebaseLoginEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "FirebaseLoginEvent{" +
                "userId='" + userId + '\'' +
                '}';
    }
}
