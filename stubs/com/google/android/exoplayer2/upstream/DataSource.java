// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a source of bytes; not a player.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface DataSource {
  interface Factory {
    DataSource createDataSource();
  }

  void addTransferListener(TransferListener transferListener);
  long open(DataSpec dataSpec) throws IOException;
  int read(byte[] buffer, int offset, int readLength) throws IOException;
  @Nullable Uri getUri();
  default Map<String, List<String>> getResponseHeaders() { return Collections.emptyMap(); }
  void close() throws IOException;
}
