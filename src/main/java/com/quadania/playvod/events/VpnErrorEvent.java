/*
 * Empty marker event with no fields or behavior.
 */
package com.quadania.playvod.events;

public class VpnErrorEvent {
}
