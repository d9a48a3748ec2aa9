/*
 * Holds one transaction id, set once by the constructor and only readable afterwards.
 */
package com.quadania.playvod.events;

public class MoviePurchasedEvent {

    private final String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public MoviePurchasedEvent(String transactionId) {
        this.transactionId = transactionId;
    }
}
