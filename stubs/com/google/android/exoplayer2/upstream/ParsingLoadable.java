// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: loads a manifest through a data source and parses it; not a player.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ParsingLoadable<T> implements Loader.Loadable {

  public interface Parser<T> {
    T parse(Uri uri, InputStream inputStream) throws IOException;
  }

  public final DataSpec dataSpec;
  public final int type;
  private final DataSource dataSource;
  private final Parser<? extends T> parser;
  private volatile boolean canceled;
  @Nullable private volatile T result;
  private long bytesLoaded;

  public ParsingLoadable(DataSource dataSource, Uri uri, int type, Parser<? extends T> parser) {
    this.dataSource = dataSource;
    this.dataSpec = new DataSpec(uri);
    this.type = type;
    this.parser = parser;
  }

  @Nullable public T getResult() { return result; }
  public long bytesLoaded() { return bytesLoaded; }
  @Nullable public Uri getUri() { return dataSource.getUri(); }

  /**
   * Cancelling here ends the read loop with InterruptedException at the next buffer, where the
   * library's ParsingLoadable ignores cancelLoad and lets the load finish.
   */
  @Override public void cancelLoad() { canceled = true; }

  @Override
  public void load() throws IOException, InterruptedException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Uri uri;
    try {
      dataSource.open(dataSpec);
      byte[] buffer = new byte[4096];
      int read;
      while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
        if (canceled) throw new InterruptedException();
        out.write(buffer, 0, read);
      }
      uri = dataSource.getUri() != null ? dataSource.getUri() : dataSpec.uri;
    } finally {
      dataSource.close();
    }
    bytesLoaded = out.size();
    result = parser.parse(uri, new ByteArrayInputStream(out.toByteArray()));
  }
}
