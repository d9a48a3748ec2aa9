// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: reads a data: URI; not a player.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.util.Base64;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

public final class DataSchemeDataSource extends StreamDataSource {
  public static final String SCHEME_DATA = "data";

  public DataSchemeDataSource() { super(false); }

  /**
   * Unlike the library, this accepts any scheme and keeps later commas in the data.
   */
  @Override InputStream openStream(Uri uri) throws IOException {
    String part = uri.getSchemeSpecificPart();
    int comma = part.indexOf(',');
    if (comma < 0) throw new IOException("Unexpected URI format: " + uri);
    String data = part.substring(comma + 1);
    byte[] bytes = part.substring(0, comma).contains(";base64")
        ? Base64.decode(data, Base64.DEFAULT) : URLDecoder.decode(data, "US-ASCII").getBytes("UTF-8");
    return new ByteArrayInputStream(bytes);
  }
}
