/*
 * Empty marker class whose only content is its type.
 */
package com.quadania.playvod.events;

public class OpenKeyboardEvent {
}
