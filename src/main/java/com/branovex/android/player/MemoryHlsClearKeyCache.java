/*
 * Gives ExoPlayer's HLS source a key cache by URI that keeps at most eight keys and evicts the one
 * used least recently.
 */
package com.branovex.android.player;

import android.net.Uri;
import com.google.android.exoplayer2.source.hls.EncryptionKeyCache;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the last keys in memory.
 */
public class MemoryHlsClearKeyCache implements HlsClearKeyCache {
    private static final int MAX_KEYS = 8;

    private final EncryptionKeyCache cache = new EncryptionKeyCache() {
        // With access order set to true, both get and put move an entry to the newest end. So
        // removeEldestEntry drops the longest-unused key once a ninth is stored.
        private final Map<Uri, byte[]> keys = new LinkedHashMap<Uri, byte[]>(MAX_KEYS, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Uri, byte[]> eldest) {
                return size() > MAX_KEYS;
            }
        };

        @Override
        public synchronized byte[] get(Uri uri) {
            return keys.get(uri);
        }

        @Override
        public synchronized void put(Uri uri, byte[] key) {
            keys.put(uri, key);
        }
    };

    @Override
    public EncryptionKeyCache getExoCache() {
        return cache;
    }
}
