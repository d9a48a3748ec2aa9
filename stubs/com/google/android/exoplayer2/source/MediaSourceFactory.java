// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the media source factory contract (the fork adds the initial position provider and CMCD); not a player.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.DefaultPositionProvider;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.CmcdConfiguration;
import java.util.List;

public interface MediaSourceFactory {
  default MediaSourceFactory setStreamKeys(@Nullable List<StreamKey> streamKeys) { return this; }
  MediaSourceFactory setDrmSessionManager(@Nullable DrmSessionManager<?> drmSessionManager);
  MediaSourceFactory setInitialPositionProvider(@Nullable DefaultPositionProvider defaultPositionProvider);
  MediaSourceFactory setCmcdConfiguration(CmcdConfiguration cmcdConfiguration);
  MediaSource createMediaSource(Uri uri);
  int[] getSupportedTypes();
}
