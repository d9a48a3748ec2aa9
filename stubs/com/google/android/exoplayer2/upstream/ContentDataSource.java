// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: reads a content URI; not a player.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ContentDataSource extends StreamDataSource {
  private final Context context;

  public ContentDataSource(Context context) { super(false); this.context = context; }

  @Override InputStream openStream(Uri uri) throws IOException {
    InputStream in = context.getContentResolver().openInputStream(uri);
    if (in == null) throw new FileNotFoundException(uri.toString());
    return in;
  }
}
