/*
 * Builds the decoder list anew on each call by scanning the platform codec list. Encoders are
 * dropped, as are decoders that lack a required secure or tunneled playback feature and, for video
 * MIME types only, decoders on the wrong side of the hardware/software split set by the filter.
 * The filter and the preferred names are plain fields set beforehand and read on every call.
 * Preferred names found in the list are then moved to the front, in their own order.
 */
package com.branovex.android.player;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the platform decoders of a MIME type, the preferred codecs first. The video codec filter
 * keeps all decoders (0), only hardware decoders (1) or only software decoders (2).
 */
public class DefaultMediaCodecSelector implements MediaCodecSelector {
    /**
     * Only 1 and 2 change anything, and only for video MIME types; 0 or any other value keeps
     * every decoder, and audio decoders are never filtered.
     */
    private int videoCodecFilter;
    private List<String> preferredCodecInfos;

    public void setVideoCodecFilter(int videoCodecFilter) {
        this.videoCodecFilter = videoCodecFilter;
    }

    public void setPreferredCodecInfos(List<String> preferredCodecInfos) {
        this.preferredCodecInfos = preferredCodecInfos;
    }

    /**
     * Software decoders are recognised only by name prefix, compared in lower case; every other
     * name counts as hardware.
     */
    private static boolean isSoftware(String name) {
        String n = name.toLowerCase();
        return n.startsWith("omx.google.") || n.startsWith("c2.android.") || n.startsWith("c2.google.");
    }

    @Override
    public List<String> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) {
        List<String> names = new ArrayList<>();
        if (mimeType == null) {
            return names;
        }
        boolean video = mimeType.startsWith("video/");
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            // A decoder is added once for each of its supported types that matches the MIME type
            // case-insensitively.
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
                if ((requiresSecureDecoder && !caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback))
                        || (requiresTunnelingDecoder && !caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback))) {
                    continue;
                }
                boolean software = isSoftware(info.getName());
                // Example: with filter 1, a video decoder named c2.android.avc.decoder is skipped
                // as software; with filter 2, only decoders with the listed prefixes remain.
                if (video && ((videoCodecFilter == 1 && software) || (videoCodecFilter == 2 && !software))) {
                    continue;
                }
                names.add(info.getName());
            }
        }
        // Each preferred name that is found is taken out of the list and appended in preference
        // order, and names no decoder offers are ignored. For example, decoders [a, b, c] with
        // preferred [c, x, a] give [c, a, b].
        if (preferredCodecInfos != null) {
            List<String> ordered = new ArrayList<>();
            for (String preferred : preferredCodecInfos) {
                if (names.remove(preferred)) {
                    ordered.add(preferred);
                }
            }
            ordered.addAll(names);
            return ordered;
        }
        return names;
    }
}
