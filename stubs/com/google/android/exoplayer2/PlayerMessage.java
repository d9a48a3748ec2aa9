// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a message delivered to a renderer or target on the playback thread; not a player.
package com.google.android.exoplayer2;

import android.os.Handler;
import androidx.annotation.Nullable;
import java.util.concurrent.TimeoutException;

public final class PlayerMessage {

  public interface Target {
    void handleMessage(int messageType, @Nullable Object payload) throws ExoPlaybackException;
  }

  interface Sender {
    void sendMessage(PlayerMessage message);
  }

  private final Target target;
  private final Sender sender;
  private final Handler handler;
  private int type;
  @Nullable private Object payload;
  private long positionMs = C.TIME_UNSET;
  private boolean deleteAfterDelivery = true;
  private boolean isSent;
  private boolean isDelivered;

  PlayerMessage(Sender sender, Target target, Handler handler) {
    this.sender = sender;
    this.target = target;
    this.handler = handler;
  }

  public Target getTarget() { return target; }
  public int getType() { return type; }
  @Nullable public Object getPayload() { return payload; }
  public long getPositionMs() { return positionMs; }
  public boolean getDeleteAfterDelivery() { return deleteAfterDelivery; }
  Handler getHandler() { return handler; }

  /**
   * Unlike ExoPlayer, which throws IllegalStateException once a message was sent, neither these
   * setters nor send check for that.
   */
  public PlayerMessage setType(int messageType) { this.type = messageType; return this; }
  public PlayerMessage setPayload(@Nullable Object payload) { this.payload = payload; return this; }
  public PlayerMessage setPosition(long positionMs) { this.positionMs = positionMs; return this; }
  public PlayerMessage setDeleteAfterDelivery(boolean deleteAfterDelivery) { this.deleteAfterDelivery = deleteAfterDelivery; return this; }

  public PlayerMessage send() {
    isSent = true;
    sender.sendMessage(this);
    return this;
  }

  synchronized void markAsProcessed(boolean delivered) {
    isDelivered |= delivered;
    notifyAll();
  }

  public synchronized boolean blockUntilDelivered() throws InterruptedException {
    // This waits for delivery, while ExoPlayer waits only until the message is processed, so a
    // message processed without delivery keeps waiting here.
    while (!isDelivered) {
      wait();
    }
    return isDelivered;
  }

  /** Fork: waits at most timeoutMs. */
  public synchronized boolean blockUntilDelivered(long timeoutMs) throws InterruptedException, TimeoutException {
    long deadline = android.os.SystemClock.elapsedRealtime() + timeoutMs;
    while (!isDelivered) {
      long left = deadline - android.os.SystemClock.elapsedRealtime();
      if (left <= 0) {
        throw new TimeoutException("Message delivery timed out.");
      }
      wait(left);
    }
    return isDelivered;
  }
}
