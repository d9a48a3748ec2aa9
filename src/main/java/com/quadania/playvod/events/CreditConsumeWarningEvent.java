/*
 * Event holding two callbacks, which a receiver triggers through doOnConfirm or doOnDecline.
 */
package com.quadania.playvod.events;

public class CreditConsumeWarningEvent {
  private final Runnable onConfirm;
  private final Runnable onDecline;

  public CreditConsumeWarningEvent(Runnable onConfirm, Runnable onDecline) {
    this.onConfirm = onConfirm;
    this.onDecline = onDecline;
  }

  /**
   * Neither callback is null-checked, so a null Runnable fails here.
   */
  public void doOnDecline() {
    onDecline.run();
  }

  public void doOnConfirm() {
    onConfirm.run();
  }
}
