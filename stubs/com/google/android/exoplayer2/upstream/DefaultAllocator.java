// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: counts the memory the loaders hold against a target; not a player.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator implements Allocator {
  private final boolean trimOnReset;
  private final int individualAllocationSize;
  private int allocatedCount;
  private int targetBufferSize;

  public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    this.trimOnReset = trimOnReset;
    this.individualAllocationSize = individualAllocationSize;
  }

  public synchronized void setTargetBufferSize(int targetBufferSize) {
    this.targetBufferSize = targetBufferSize;
  }

  public synchronized void reset() {
    if (trimOnReset) allocatedCount = 0;
  }

  public synchronized void allocate() { allocatedCount++; }

  public synchronized void release() { if (allocatedCount > 0) allocatedCount--; }

  /**
   * Frees nothing here; the library's trim drops spare allocations beyond the target size.
   */
  @Override public synchronized void trim() {}

  @Override public synchronized int getTotalBytesAllocated() { return allocatedCount * individualAllocationSize; }

  @Override public int getIndividualAllocationLength() { return individualAllocationSize; }
}
