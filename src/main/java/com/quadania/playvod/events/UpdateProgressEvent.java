package com.quadania.playvod.events;

/**
 * Requests a progress update.
 */
public class UpdateProgressEvent {
}
