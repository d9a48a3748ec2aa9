/*
 * Immutable value holding one content id, with Lombok-generated constructor, getter, value
 * equality and toString.
 */
package com.quadania.playvod.events;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public class LicenseUpdatedEvent {
    final private String contentId;
}
