/*
 * Field-free marker event; posting an instance is the whole message.
 */
package com.quadania.playvod.events;

public class SubscriptionStateChangedEvent {
}
