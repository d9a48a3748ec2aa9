/*
 * Event carrying a country code; Lombok adds the accessors, equals and hashCode.
 */
package com.quadania.playvod.events;

import lombok.Data;

@Data
public class CountryChanged {
  private String countryCode;

  public CountryChanged(String countryCode) {
    this.countryCode = countryCode;
  }
}
