// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: told of data transfers; not a player.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
  void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork);
  void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork);
  void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred);
  void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork);
}
