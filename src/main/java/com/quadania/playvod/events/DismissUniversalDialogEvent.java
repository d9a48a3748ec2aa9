/*
 * Event carrying a tag string that selects which dialog to dismiss.
 */
package com.quadania.playvod.events;

public class DismissUniversalDialogEvent {

  private final String tag;

  public DismissUniversalDialogEvent(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }
}
