package com.branovex.sdk.downloader;

import com.branovex.android.network.DataSourceFactory;

import java.util.List;

/**
 * The download of one track: its size and its chunks.
 */
public class TrackDownload {

    /**
     * A track group of the track's period; text tracks embedded in another group are not
     * downloaded on their own.
     */
    public static class TrackGroupInfo {
        public final int embeddedTrackGroupIndex;

        public TrackGroupInfo(int embeddedTrackGroupIndex) {
            this.embeddedTrackGroupIndex = embeddedTrackGroupIndex;
        }
    }

    public final int trackIndex;
    public final long size;
    public final List<TrackGroupInfo> trackGroups;
    public final int originalTrackGroupIndex;
    private final DownloadChunk[] chunks;

    public TrackDownload(int trackIndex, long size, List<TrackGroupInfo> trackGroups, int originalTrackGroupIndex, DownloadChunk[] chunks) {
        this.trackIndex = trackIndex;
        this.size = size;
        this.trackGroups = trackGroups;
        this.originalTrackGroupIndex = originalTrackGroupIndex;
        this.chunks = chunks;
    }

    /**
     * @return the first chunk of the track that is neither started nor finished, or null
     */
    DownloadChunk getNextChunk(Download download, DataSourceFactory dataSourceFactory) {
        for (DownloadChunk chunk : chunks) {
            if (!chunk.started && !chunk.finished) {
                return chunk;
            }
        }
        return null;
    }
}
