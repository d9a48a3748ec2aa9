// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: reads an application asset; not a player.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource extends StreamDataSource {
  private final Context context;

  public AssetDataSource(Context context) { super(false); this.context = context; }

  @Override InputStream openStream(Uri uri) throws IOException {
    String path = uri.getPath();
    if (path.startsWith("/android_asset/")) path = path.substring(15); else if (path.startsWith("/")) path = path.substring(1);
    return context.getAssets().open(path);
  }
}
