// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: Common Media Client Data settings (session and content id, request hook); not a player.
package com.google.android.exoplayer2.upstream;

import androidx.annotation.Nullable;
import java.util.Collections;
import java.util.Map;

public final class CmcdConfiguration {

  public interface RequestConfig {
    default Map<String, String> getCustomData() { return Collections.emptyMap(); }
  }

  @Nullable public final String sessionId;
  @Nullable public final String contentId;
  public final RequestConfig requestConfig;

  public CmcdConfiguration(@Nullable String sessionId, @Nullable String contentId, RequestConfig requestConfig) {
    this.sessionId = sessionId;
    this.contentId = contentId;
    this.requestConfig = requestConfig;
  }
}
