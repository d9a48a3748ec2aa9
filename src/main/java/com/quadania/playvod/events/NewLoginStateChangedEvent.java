/*
 * Marker event with no data; its type alone is the signal.
 */
package com.quadania.playvod.events;

public class NewLoginStateChangedEvent {
}
