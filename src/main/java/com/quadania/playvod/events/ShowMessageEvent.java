/*
 * Carries an int message id; @Data makes it mutable with value equality.
 */
package com.quadania.playvod.events;

import lombok.Data;

@Data
public class ShowMessageEvent {
    private int messageId;

    public ShowMessageEvent(int messageId) {
        this.messageId = messageId;
    }
}
