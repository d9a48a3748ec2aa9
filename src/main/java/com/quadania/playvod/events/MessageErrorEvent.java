/*
 * Mutable Lombok @Data holder for a single message string.
 */
package com.quadania.playvod.events;

import lombok.Data;

@Data
public class MessageErrorEvent {
    private String message;

    public MessageErrorEvent(String message) {
        this.message = message;
    }
}
