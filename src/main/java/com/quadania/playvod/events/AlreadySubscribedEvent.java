/*
 * Event with no fields; its type alone is the signal.
 */
package com.quadania.playvod.events;

public class AlreadySubscribedEvent {

  public AlreadySubscribedEvent() {
    // empty
  }
}
