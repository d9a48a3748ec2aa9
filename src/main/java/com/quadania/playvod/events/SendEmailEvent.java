/*
 * Mutable Lombok @Data holder for an email's recipient, subject and text, all set together by the
 * constructor.
 */
package com.quadania.playvod.events;

import lombok.Data;

@Data
public class SendEmailEvent {
    private String to;
    private String subject;
    private String text;

    public SendEmailEvent(String to, String subject, String text) {
        this.to = to;
        this.subject = subject;
        this.text = text;
    }
}
