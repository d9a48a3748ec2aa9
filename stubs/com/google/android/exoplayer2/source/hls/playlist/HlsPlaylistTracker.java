// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: loads and refreshes the playlists of an HLS stream; not a player.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.RetryCounter;
import java.io.IOException;

public interface HlsPlaylistTracker {

  interface Factory {
    /** Fork: with the manifest retry counter and the playlist refresh coefficient. */
    HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory, RetryCounter retryCounter,
        float playlistUpdateTargetDurationCoefficient, boolean forcePlaylistUpdateTargetDuration,
        HlsPlaylistParserFactory playlistParserFactory);
  }

  interface PrimaryPlaylistListener {
    void onPrimaryPlaylistRefreshed(HlsMediaPlaylist mediaPlaylist);
  }

  void start(Uri initialPlaylistUri, MediaSourceEventListener.EventDispatcher eventDispatcher, PrimaryPlaylistListener listener);
  void stop();
  @Nullable HlsMasterPlaylist getMasterPlaylist();
  boolean isLive();
  long getInitialStartTimeUs();
  void maybeThrowPrimaryPlaylistRefreshError() throws IOException;
}
