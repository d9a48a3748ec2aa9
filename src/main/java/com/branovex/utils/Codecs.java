package com.branovex.utils;

import java.util.Collection;
import java.util.HashSet;

/**
 * Codec helpers.
 */
public final class Codecs {
    /**
     * Audio codecs (RFC 6381 codec strings) the player does not play; apps may add to it.
     */
    public static final Collection<String> UNSUPPORTED_AUDIO_CODECS = new HashSet<>();

    private Codecs() {
    }

    /**
     * @return a readable name of the codec string, e.g. "AAC" for "mp4a.40.2"; else the codec string
     */
    public static String getCodecName(String codecs) {
        String codec = codecs.toLowerCase();
        if (codec.startsWith("mp4a.40")) {
            return "AAC";
        } else if (codec.startsWith("ac-3")) {
            return "Dolby Digital";
        } else if (codec.startsWith("ec-3")) {
            return "Dolby Digital Plus";
        } else if (codec.startsWith("ac-4")) {
            return "Dolby AC-4";
        } else if (codec.startsWith("opus")) {
            return "Opus";
        }
        return codecs;
    }
}
