// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: holder of a read format; not a player.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

public final class FormatHolder {
  @Nullable public Format format;
}
