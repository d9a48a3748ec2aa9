/*
 * Response envelope whose data values are plain strings.
 */
package com.quadania.playvod.network.model.login;

public class DveApiObject extends DveApiObjectGeneric<String> {
}
