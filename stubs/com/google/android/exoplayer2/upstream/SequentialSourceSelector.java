// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: picks base URLs in order and moves to the next after an error (fork); not a player.
package com.google.android.exoplayer2.upstream;

import java.util.List;

public class SequentialSourceSelector extends InternalSourceSelector {

  public static final class Factory implements InternalSourceSelector.Factory {
    private final boolean wrapAround;

    public Factory(boolean wrapAround) {
      this.wrapAround = wrapAround;
    }

    @Override
    public InternalSourceSelector create() {
      return new SequentialSourceSelector(wrapAround);
    }
  }

  private final boolean wrapAround;
  private int index;

  public SequentialSourceSelector(boolean wrapAround) {
    this.wrapAround = wrapAround;
  }

  @Override
  public String selectBaseUrl(List<String> baseUrls) {
    if (baseUrls.isEmpty()) return null;
    if (index >= baseUrls.size()) index = wrapAround ? 0 : baseUrls.size() - 1;
    return baseUrls.get(index);
  }

  @Override
  protected boolean onLoadError(String baseUrl) {
    index++;
    return true;
  }
}
