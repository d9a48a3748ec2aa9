// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: makes IPTV data sources (UDP/RTP/RTMP, else HTTP) with the SDK's settings (fork); not a player.
package com.google.android.exoplayer2.source.iptv;

import android.content.Context;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class IptvDataSourceFactory implements DataSource.Factory {
  private final Context context;
  private final String userAgent;
  @Nullable private final TransferListener listener;
  @Nullable private final IptvAnalyticsListener.EventDispatcher dispatcher;
  private final int rtpQueueSizeInPackets;
  private final int packetSize;
  private final int receiveBufferSize;
  private final int readTimeoutMs;

  public IptvDataSourceFactory(Context context, String userAgent, @Nullable TransferListener listener,
      @Nullable IptvAnalyticsListener.EventDispatcher dispatcher, int rtpQueueSizeInPackets, int packetSize,
      int receiveBufferSize, int readTimeoutMs) {
    this.context = context;
    this.userAgent = userAgent;
    this.listener = listener;
    this.dispatcher = dispatcher;
    this.rtpQueueSizeInPackets = rtpQueueSizeInPackets;
    this.packetSize = packetSize;
    this.receiveBufferSize = receiveBufferSize;
    this.readTimeoutMs = readTimeoutMs;
  }

  @Override
  public IptvDataSource createDataSource() {
    IptvDataSource source = new IptvDataSource(context,
        new DefaultHttpDataSource(userAgent, readTimeoutMs, readTimeoutMs, true, null, null),
        rtpQueueSizeInPackets, packetSize, receiveBufferSize, readTimeoutMs);
    if (listener != null) source.addTransferListener(listener);
    if (dispatcher != null) source.addAnalyticsListner(dispatcher);
    return source;
  }
}
