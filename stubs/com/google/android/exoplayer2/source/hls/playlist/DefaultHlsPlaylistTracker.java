// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: loads the master playlist, then the media playlist of the first variant, and reloads a live media
// playlist every target duration times the coefficient; not a player.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.RetryCounter;
import java.io.IOException;

public final class DefaultHlsPlaylistTracker implements HlsPlaylistTracker, Loader.Callback<ParsingLoadable<HlsPlaylist>> {

  public static final Factory FACTORY = DefaultHlsPlaylistTracker::new;

  private final HlsDataSourceFactory dataSourceFactory;
  private final RetryCounter retryCounter;
  private final float refreshCoefficient;
  private final HlsPlaylistParserFactory parserFactory;
  @Nullable private Loader loader;
  @Nullable private Handler handler;
  @Nullable private MediaSourceEventListener.EventDispatcher eventDispatcher;
  @Nullable private PrimaryPlaylistListener listener;
  @Nullable private HlsMasterPlaylist masterPlaylist;
  @Nullable private HlsMediaPlaylist mediaPlaylist;
  @Nullable private Uri mediaPlaylistUri;
  @Nullable private IOException error;
  private long initialStartTimeUs = C.TIME_UNSET;
  private final Runnable refresh = this::loadMediaPlaylist;

  public DefaultHlsPlaylistTracker(HlsDataSourceFactory dataSourceFactory, RetryCounter retryCounter,
      float playlistUpdateTargetDurationCoefficient, boolean forcePlaylistUpdateTargetDuration,
      HlsPlaylistParserFactory playlistParserFactory) {
    this.dataSourceFactory = dataSourceFactory;
    this.retryCounter = retryCounter;
    this.refreshCoefficient = playlistUpdateTargetDurationCoefficient > 0 ? playlistUpdateTargetDurationCoefficient : 1f;
    this.parserFactory = playlistParserFactory;
  }

  @Override
  public void start(Uri initialPlaylistUri, MediaSourceEventListener.EventDispatcher eventDispatcher, PrimaryPlaylistListener listener) {
    this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    this.eventDispatcher = eventDispatcher;
    this.listener = listener;
    this.loader = new Loader("Loader:HlsPlaylistTracker");
    load(initialPlaylistUri, parserFactory.createPlaylistParser());
  }

  private void load(Uri uri, ParsingLoadable.Parser<HlsPlaylist> parser) {
    ParsingLoadable<HlsPlaylist> loadable = new ParsingLoadable<>(dataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST), uri, C.DATA_TYPE_MANIFEST, parser);
    long start = loader.startLoading(loadable, this, retryCounter);
    if (eventDispatcher != null) eventDispatcher.loadStarted(loadable.dataSpec, C.DATA_TYPE_MANIFEST, start);
  }

  private void loadMediaPlaylist() {
    if (loader != null && mediaPlaylistUri != null) {
      load(mediaPlaylistUri, parserFactory.createPlaylistParser(masterPlaylist));
    }
  }

  @Override
  public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, RetryCounter counter) {
    if (eventDispatcher != null) {
      eventDispatcher.loadCompleted(loadable.dataSpec, loadable.dataSpec.uri, java.util.Collections.emptyMap(),
          C.DATA_TYPE_MANIFEST, elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded());
    }
    HlsPlaylist playlist = loadable.getResult();
    if (playlist instanceof HlsMasterPlaylist) {
      masterPlaylist = (HlsMasterPlaylist) playlist;
      if (masterPlaylist.variants.isEmpty()) {
        error = new IOException("No variant in the master playlist");
        return;
      }
      // Only the first variant's media playlist is ever loaded and refreshed here, while
      // ExoPlayer's tracker keeps a playlist bundle for every variant and can move the primary one
      // to another variant.
      mediaPlaylistUri = masterPlaylist.variants.get(0).url;
      loadMediaPlaylist();
      return;
    }
    HlsMediaPlaylist media = (HlsMediaPlaylist) playlist;
    if (masterPlaylist == null) {
      masterPlaylist = HlsMasterPlaylist.createSingleVariantMasterPlaylist(loadable.dataSpec.uri.toString());
      mediaPlaylistUri = loadable.dataSpec.uri;
    }
    if (initialStartTimeUs == C.TIME_UNSET) {
      initialStartTimeUs = media.startTimeUs;
    } else if (!media.hasProgramDateTime && mediaPlaylist != null) {
      // The start time of a slid live playlist is estimated as the old start plus the media
      // sequence difference times the target duration, for example 3 × 6 s puts it 18 s later,
      // whereas ExoPlayer aligns the new playlist on segments it shares with the old one.
      long slid = (media.mediaSequence - mediaPlaylist.mediaSequence) * media.targetDurationUs;
      media = media.copyWith(mediaPlaylist.startTimeUs + slid);
    }
    mediaPlaylist = media;
    if (listener != null) listener.onPrimaryPlaylistRefreshed(media);
    if (!media.hasEndTag && handler != null) {
      handler.postDelayed(refresh, (long) (C.usToMs(media.targetDurationUs) * refreshCoefficient));
    }
  }

  @Override
  public void onLoadCanceled(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released, RetryCounter counter) {}

  @Override
  public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, RetryCounter counter) {
    if (eventDispatcher != null) {
      eventDispatcher.loadError(loadable.dataSpec, loadable.dataSpec.uri, java.util.Collections.emptyMap(),
          C.DATA_TYPE_MANIFEST, elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded(), error, false);
    }
    if (counter.getRetries() < counter.maxRetries) {
      return Loader.RETRY;
    }
    this.error = error;
    return Loader.DONT_RETRY;
  }

  @Override
  public void stop() {
    if (handler != null) handler.removeCallbacks(refresh);
    if (loader != null) loader.release();
    loader = null;
    listener = null;
    masterPlaylist = null;
    mediaPlaylist = null;
    error = null;
    initialStartTimeUs = C.TIME_UNSET;
  }

  @Nullable @Override public HlsMasterPlaylist getMasterPlaylist() { return masterPlaylist; }

  @Override public boolean isLive() { return mediaPlaylist != null && !mediaPlaylist.hasEndTag; }

  @Override public long getInitialStartTimeUs() { return initialStartTimeUs; }

  @Override
  public void maybeThrowPrimaryPlaylistRefreshError() throws IOException {
    if (error != null) throw error;
  }
}
