package com.quadania.playvod.events;

/**
 * Fired when the user has been logged out.
 */
public class UnloggedEvent {
}
