/*
 * Immutable event carrying one message string, fixed at construction and exposed by a getter.
 */
package com.quadania.playvod.events;

public class UpdateAvailableEvent {

    private final String message;

    public UpdateAvailableEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
