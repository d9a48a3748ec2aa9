// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: chooses the decoders for a MIME type; not a player.
package com.google.android.exoplayer2.mediacodec;

import java.util.List;

public interface MediaCodecSelector {
  /** The names of the decoders for the MIME type, best first. */
  List<String> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder);
}
