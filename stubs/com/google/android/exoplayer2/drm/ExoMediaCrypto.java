// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: marker of a media crypto object; not a player.
package com.google.android.exoplayer2.drm;

public interface ExoMediaCrypto {}
