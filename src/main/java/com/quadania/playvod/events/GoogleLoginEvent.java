/*
 * Event carrying a Google account id and email; Lombok adds accessors.
 */
package com.quadania.playvod.events;

import lombok.Data;

@Data
public class GoogleLoginEvent {
  private String googleId;
  private String googleEmail;

  public GoogleLoginEvent(String googleId, String googleEmail) {
    this.googleId = googleId;
    this.googleEmail = googleEmail;
  }
}
