package com.branovex.android.downloader;

/**
 * Packs a track group index and a track index into one int. Values that were not made by
 * {@link #toCompositeIndex(int, int)} (plain indexes of older download infos) give -1 for both parts.
 */
public final class TrackIndexConverter {
    private static final int COMPOSITE_FLAG = 1 << 30;
    private static final int MASK = 0x7FFF;

    private TrackIndexConverter() {
    }

    public static int toCompositeIndex(int trackGroupIndex, int trackIndex) {
        return COMPOSITE_FLAG | ((trackGroupIndex & MASK) << 15) | (trackIndex & MASK);
    }

    public static int toTrackFromCompositeIndex(int compositeIndex) {
        return (compositeIndex & COMPOSITE_FLAG) == 0 ? -1 : compositeIndex & MASK;
    }

    public static int toTrackGroupFromCompositeIndex(int compositeIndex) {
        return (compositeIndex & COMPOSITE_FLAG) == 0 ? -1 : (compositeIndex >> 15) & MASK;
    }
}
