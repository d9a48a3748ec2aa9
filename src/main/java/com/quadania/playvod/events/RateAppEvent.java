package com.quadania.playvod.events;

/**
 * Event used to trigger the rate app popup.
 */
public class RateAppEvent {
}
