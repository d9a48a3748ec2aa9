package com.quadania.playvod.events;

/**
 * event fired if there is no google account on the device
 */
public class NoGoogleAccountEvent {
}
