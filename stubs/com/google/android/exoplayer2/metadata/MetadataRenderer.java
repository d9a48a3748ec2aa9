// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the metadata renderer: hands metadata to its output on the output looper; it decodes no stream: not a player.
package com.google.android.exoplayer2.metadata;

import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

public final class MetadataRenderer extends BaseRenderer {
  private final MetadataOutput output;
  private final Handler outputHandler;

  public MetadataRenderer(MetadataOutput output, Looper outputLooper) {
    super(C.TRACK_TYPE_METADATA);
    this.output = output;
    this.outputHandler = new Handler(outputLooper);
  }

  /** Gives metadata to the output on its looper. */
  public void output(Metadata metadata) {
    outputHandler.post(() -> output.onMetadata(metadata));
  }

  @Override
  public int supportsFormat(Format format) {
    return MimeTypes.APPLICATION_ID3.equals(format.sampleMimeType) || MimeTypes.APPLICATION_EMSG.equals(format.sampleMimeType)
        ? FORMAT_HANDLED : FORMAT_UNSUPPORTED_TYPE;
  }

  @Override public void render(long positionUs, long elapsedRealtimeUs) {}
  @Override public boolean isReady() { return true; }
  @Override public boolean isEnded() { return false; }
}
