// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: reads a raw resource (rawresource:///id); not a player.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;

public final class RawResourceDataSource extends StreamDataSource {
  public static final String RAW_RESOURCE_SCHEME = "rawresource";
  private final Context context;

  public RawResourceDataSource(Context context) { super(false); this.context = context; }

  /**
   * The scheme is not checked and failures are a plain IOException, unlike the library's
   * RawResourceDataSourceException.
   */
  @Override InputStream openStream(Uri uri) throws IOException {
    try {
      return context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
    } catch (NumberFormatException | android.content.res.Resources.NotFoundException e) {
      throw new IOException("Bad raw resource URI: " + uri, e);
    }
  }
}
