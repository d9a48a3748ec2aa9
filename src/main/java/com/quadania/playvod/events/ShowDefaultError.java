package com.quadania.playvod.events;

/**
 * event used to show the default error when there is no error text
 */
public class ShowDefaultError {
}
