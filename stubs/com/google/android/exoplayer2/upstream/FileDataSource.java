// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: reads a local file; not a player.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileDataSource extends StreamDataSource {
  public static final class Factory implements DataSource.Factory {
    @Override public DataSource createDataSource() { return new FileDataSource(); }
  }

  public FileDataSource() { super(false); }

  @Override InputStream openStream(Uri uri) throws IOException { return new FileInputStream(uri.getPath()); }
}
