// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the period of an HLS stream: its track groups come from the master playlist (variants as one
// video group, each audio and subtitle rendition as a group); it loads no segments: not a player.
package com.google.android.exoplayer2.source.hls;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.FixedTracksMediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.CmcdConfiguration;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.ArrayList;
import java.util.List;

public final class HlsMediaPeriod extends FixedTracksMediaPeriod {
  @Nullable private EncryptionKeyCache keyCache;

  public HlsMediaPeriod(HlsExtractorFactory extractorFactory, HlsPlaylistTracker playlistTracker,
      HlsDataSourceFactory dataSourceFactory, @Nullable TransferListener mediaTransferListener,
      @Nullable CmcdConfiguration cmcdConfiguration, DrmSessionManager<?> drmSessionManager,
      RetryCounter retryCounter, MediaSourceEventListener.EventDispatcher eventDispatcher, Allocator allocator,
      CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, boolean allowChunklessPreparation,
      int metadataType, boolean useSessionKeys) {
    super(trackGroups(playlistTracker.getMasterPlaylist()), playlistTracker.getMasterPlaylist());
  }

  private static TrackGroupArray trackGroups(@Nullable HlsMasterPlaylist master) {
    if (master == null) return TrackGroupArray.EMPTY;
    List<TrackGroup> groups = new ArrayList<>();
    if (!master.variants.isEmpty()) {
      Format[] formats = new Format[master.variants.size()];
      for (int i = 0; i < formats.length; i++) formats[i] = master.variants.get(i).format;
      groups.add(new TrackGroup(formats));
    }
    for (HlsMasterPlaylist.Rendition r : master.audios) groups.add(new TrackGroup(r.format));
    for (HlsMasterPlaylist.Rendition r : master.subtitles) groups.add(new TrackGroup(r.format));
    return new TrackGroupArray(groups.toArray(new TrackGroup[0]));
  }

  /** Fork: the cache the AES keys of segments are taken from and put into. */
  public void setKeyCache(@Nullable EncryptionKeyCache keyCache) {
    this.keyCache = keyCache;
  }
}
