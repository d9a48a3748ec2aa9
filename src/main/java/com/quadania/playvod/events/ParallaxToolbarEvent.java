/*
 * Carries one Y scroll offset; the field is final, so @Data generates no setter for it.
 */
package com.quadania.playvod.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ParallaxToolbarEvent {
    private final int scrollY;
}
