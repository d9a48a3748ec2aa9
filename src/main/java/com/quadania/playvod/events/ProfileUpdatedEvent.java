package com.quadania.playvod.events;

/**
 * event to be fired when a profile has been created or updated.
 */
public class ProfileUpdatedEvent {
}
