/*
 * Event with no fields; only its type carries meaning.
 */
package com.quadania.playvod.events;

public class CloseKeyboardEvent {
  public CloseKeyboardEvent() {
  }
}
