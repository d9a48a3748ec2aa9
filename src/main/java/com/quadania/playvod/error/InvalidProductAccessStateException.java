/*
 * Unchecked exception for an invalid product access state, built without descriptive text.
 */
package com.quadania.playvod.error;

public class InvalidProductAccessStateException extends AbstractPlayVodException {
  public InvalidProductAccessStateException() {
    super("");
  }
}
