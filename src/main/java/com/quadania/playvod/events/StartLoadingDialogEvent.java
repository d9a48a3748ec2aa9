package com.quadania.playvod.events;

/**
 * loading starts
 */
public class StartLoadingDialogEvent {
}
