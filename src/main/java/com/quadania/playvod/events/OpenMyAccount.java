package com.quadania.playvod.events;

/**
 * used to open myAccount
 */
public class OpenMyAccount {
}
