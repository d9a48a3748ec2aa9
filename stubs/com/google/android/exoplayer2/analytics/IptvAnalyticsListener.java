// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: IPTV network events (fork); not a player.
package com.google.android.exoplayer2.analytics;

public interface IptvAnalyticsListener {
  void onNetworkTimeout();

  /** Hands the events to a listener. */
  final class EventDispatcher {
    private final IptvAnalyticsListener listener;

    public EventDispatcher(IptvAnalyticsListener listener) {
      this.listener = listener;
    }

    public void onNetworkTimeout() {
      listener.onNetworkTimeout();
    }
  }
}
