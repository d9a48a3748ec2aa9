// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: common part of the file, asset, content and raw resource sources: reads an opened stream; not a player.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.io.IOException;
import java.io.InputStream;

abstract class StreamDataSource extends BaseDataSource {
  @Nullable private InputStream in;
  @Nullable private Uri uri;
  private long bytesRemaining;

  StreamDataSource(boolean isNetwork) {
    super(isNetwork);
  }

  abstract InputStream openStream(Uri uri) throws IOException;

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    uri = dataSpec.uri;
    transferInitializing(dataSpec);
    in = openStream(uri);
    long skipped = in.skip(dataSpec.position);
    if (skipped < dataSpec.position) throw new java.io.EOFException();
    bytesRemaining = dataSpec.length;
    transferStarted(dataSpec);
    return bytesRemaining;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (readLength == 0) return 0;
    if (bytesRemaining == 0) return C.RESULT_END_OF_INPUT;
    int toRead = bytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(bytesRemaining, readLength);
    int read = in.read(buffer, offset, toRead);
    if (read == -1) return C.RESULT_END_OF_INPUT;
    if (bytesRemaining != C.LENGTH_UNSET) bytesRemaining -= read;
    bytesTransferred(read);
    return read;
  }

  @Nullable @Override public Uri getUri() { return uri; }

  @Override
  public void close() throws IOException {
    uri = null;
    if (in != null) {
      try { in.close(); } finally { in = null; transferEnded(); }
    }
  }
}
