/*
 * Event pairing a country code with an outcome from the nested Status enum, ERROR or SUCCESS;
 * Lombok supplies accessors.
 */
package com.quadania.playvod.events;

import lombok.Data;

@Data
public class CountryEvent {
  private String countryCode;
  private Status status;

  public CountryEvent(String countryCode, Status status) {
    this.countryCode = countryCode;
    this.status = status;
  }

  public enum Status {
    ERROR, SUCCESS
  }
}
