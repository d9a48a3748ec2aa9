/*
 * Field-free marker; subscribers react to its type alone.
 */
package com.quadania.playvod.events;

public class OpenHomeEvent {
}
