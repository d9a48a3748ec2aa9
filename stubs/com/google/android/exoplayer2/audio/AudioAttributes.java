// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: audio attributes of the output; not a player.
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {
  public static final int CONTENT_TYPE_UNKNOWN = 0;
  public static final int USAGE_UNKNOWN = 0;
  public static final int USAGE_MEDIA = 1;
  public static final int CONTENT_TYPE_MOVIE = 3;
  public static final AudioAttributes DEFAULT = new Builder().build();

  public static final class Builder {
    private int contentType = CONTENT_TYPE_UNKNOWN;
    private int flags;
    private int usage = USAGE_MEDIA;

    public Builder setContentType(int contentType) { this.contentType = contentType; return this; }
    public Builder setFlags(int flags) { this.flags = flags; return this; }
    public Builder setUsage(int usage) { this.usage = usage; return this; }
    public AudioAttributes build() { return new AudioAttributes(contentType, flags, usage); }
  }

  public final int contentType;
  public final int flags;
  public final int usage;

  private AudioAttributes(int contentType, int flags, int usage) {
    this.contentType = contentType;
    this.flags = flags;
    this.usage = usage;
  }

  /**
   * This builds a new platform object on each call, while ExoPlayer builds it once and returns the
   * cached one.
   */
  public android.media.AudioAttributes getAudioAttributesV21() {
    return new android.media.AudioAttributes.Builder().setContentType(contentType).setFlags(flags).setUsage(usage).build();
  }
}
