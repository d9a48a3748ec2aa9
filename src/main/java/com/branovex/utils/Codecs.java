package com.branovex.utils;

import com.branovex.android.PlayerSDK;
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;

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
     * @return the codec adapter factory of the audio renderers, with {@link PlayerSDK#AUDIO_CODEC_BUFFER_MODE}
     */
    public static MediaCodecAdapter.Factory createAudioCodecAdapterFactory() {
        final int bufferMode = PlayerSDK.AUDIO_CODEC_BUFFER_MODE;
        return new MediaCodecAdapter.Factory() {
            @Override
            public int getBufferMode() {
                return bufferMode;
            }
        };
    }

    /**
     * @return the codec adapter factory of the video renderers, with {@link PlayerSDK#VIDEO_CODEC_BUFFER_MODE}
     */
    public static MediaCodecAdapter.Factory createVideoCodecAdapterFactory() {
        final int bufferMode = PlayerSDK.VIDEO_CODEC_BUFFER_MODE;
        return new MediaCodecAdapter.Factory() {
            @Override
            public int getBufferMode() {
                return bufferMode;
            }
        };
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
