package com.branovex.android.player;

/**
 * Changes a manifest before it is parsed.
 */
public interface ManifestModifier {
    byte[] modify(String url, byte[] manifest);
}
