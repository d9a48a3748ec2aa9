/*
 * Empty marker class separate from SubscriptionStateChangedEvent; it carries no data.
 */
package com.quadania.playvod.events;

public class SubscriptionStateChangedRefinedEvent {
}
