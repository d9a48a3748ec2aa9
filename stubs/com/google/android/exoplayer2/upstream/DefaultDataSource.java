// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: picks the data source by URI scheme; not a player.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;
import com.google.android.exoplayer2.util.Util;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Local files, assets, content and data URIs are read directly; other URIs through the base (HTTP) source. */
public final class DefaultDataSource implements DataSource {
  private final Context context;
  private final DataSource baseDataSource;
  private final List<TransferListener> listeners = new ArrayList<>();
  private DataSource dataSource;

  public DefaultDataSource(Context context, DataSource baseDataSource) {
    this.context = context.getApplicationContext();
    this.baseDataSource = baseDataSource;
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    baseDataSource.addTransferListener(transferListener);
    listeners.add(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    Uri uri = dataSpec.uri;
    String scheme = uri.getScheme();
    if (Util.isLocalFileUri(uri)) {
      String path = uri.getPath();
      // A new source is made on each open here; the library makes each kind once and reuses it.
      dataSource = path != null && path.startsWith("/android_asset/") ? new AssetDataSource(context) : new FileDataSource();
    } else if ("asset".equals(scheme)) {
      dataSource = new AssetDataSource(context);
    } else if ("content".equals(scheme)) {
      dataSource = new ContentDataSource(context);
    } else if ("data".equals(scheme)) {
      dataSource = new DataSchemeDataSource();
    } else {
      // Here udp, rtmp and rawresource URIs also reach the base source; the library gives each of
      // those its own source.
      dataSource = baseDataSource;
    }
    if (dataSource != baseDataSource) {
      for (TransferListener listener : listeners) {
        dataSource.addTransferListener(listener);
      }
    }
    return dataSource.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    return dataSource.read(buffer, offset, readLength);
  }

  @Override
  public Uri getUri() {
    return dataSource == null ? null : dataSource.getUri();
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return dataSource == null ? DataSource.super.getResponseHeaders() : dataSource.getResponseHeaders();
  }

  @Override
  public void close() throws IOException {
    if (dataSource != null) {
      try {
        dataSource.close();
      } finally {
        dataSource = null;
      }
    }
  }
}
