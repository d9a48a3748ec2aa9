// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: thrown when the licence keys have expired; not a player.
package com.google.android.exoplayer2.drm;

public final class KeysExpiredException extends Exception {}
