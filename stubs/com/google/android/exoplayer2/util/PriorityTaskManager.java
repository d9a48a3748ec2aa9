// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: tracks the priorities of running tasks; not a player.
package com.google.android.exoplayer2.util;

import java.util.Collections;
import java.util.PriorityQueue;

public final class PriorityTaskManager {
  private final Object lock = new Object();
  private final PriorityQueue<Integer> queue = new PriorityQueue<>(10, Collections.reverseOrder());
  private int highestPriority = Integer.MIN_VALUE;

  public void add(int priority) {
    synchronized (lock) {
      queue.add(priority);
      highestPriority = Math.max(highestPriority, priority);
    }
  }

  public void remove(int priority) {
    synchronized (lock) {
      queue.remove(priority);
      highestPriority = queue.isEmpty() ? Integer.MIN_VALUE : queue.peek();
      lock.notifyAll();
    }
  }
}
