// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: parse failure; not a player.
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {
  public ParserException() {}
  public ParserException(String message) { super(message); }
  public ParserException(Throwable cause) { super(cause); }
  public ParserException(String message, Throwable cause) { super(message, cause); }
}
