/*
 * Holds an optional product id: the no-argument constructor leaves it null, and the public setter
 * lets it be filled or replaced later.
 */
package com.quadania.playvod.events;

// fired after a subscription has been completed
public class SubscriptionCompletedEvent {

    private String productId;

    public SubscriptionCompletedEvent(String productId) {
        this.productId = productId;
    }

    public SubscriptionCompletedEvent() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
