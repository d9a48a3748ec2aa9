package com.quadania.playvod.events;

/**
 * Requests the login popup.
 */
public class LoginPopupEvent {
}
