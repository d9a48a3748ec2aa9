package com.quadania.playvod.events;

/**
 * Event that shows a note to the user
 */
public class ShowQueueMessage {
}
