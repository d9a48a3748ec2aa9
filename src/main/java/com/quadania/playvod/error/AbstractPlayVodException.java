/*
 * Unchecked base exception for this app, carrying only a message string.
 */
package com.quadania.playvod.error;

public abstract class AbstractPlayVodException extends RuntimeException {
  public AbstractPlayVodException(String error) {
    super(error);
  }
}
