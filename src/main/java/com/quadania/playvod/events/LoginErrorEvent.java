/*
 * Wraps one AccountManagerPrivate.ErrorType; Lombok @Data adds a getter, a setter, equals,
 * hashCode and toString.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.manager.AccountManagerPrivate;

import lombok.Data;

@Data
public class LoginErrorEvent {
    private AccountManagerPrivate.ErrorType errorType;

    public LoginErrorEvent(AccountManagerPrivate.ErrorType errorType) {
        this.errorType = errorType;
    }
}
