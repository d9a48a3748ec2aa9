package com.quadania.playvod.events;

/**
 * Requests the registration popup.
 */
public class RegistrationPopupEvent {
}
