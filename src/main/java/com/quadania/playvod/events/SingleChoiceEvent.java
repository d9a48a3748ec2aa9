package com.quadania.playvod.events;

import lombok.Data;

/**
 * The value picked in a single choice dialog; the tag tells which dialog it came from.
 */
@Data
public class SingleChoiceEvent {
    private final String tag;
    private final String value;
}
