package com.branovex.android.player;

import com.google.android.exoplayer2.source.hls.EncryptionKeyCache;

/**
 * Keeps the AES keys of clear-key HLS so that they are not loaded again.
 */
public interface HlsClearKeyCache {
    EncryptionKeyCache getExoCache();
}
