package com.branovex.sdk.downloader;

/**
 * One part of a download of a track's media.
 */
public class DownloadChunk {
    /**
     * The media type: 0 video, 1 audio, 2 text, 3 and 4 always needed data (e.g. init/index).
     */
    public final int mediaType;
    public final int trackIndex;
    /**
     * The length in bytes, negative when unknown.
     */
    public final long length;
    public long bytesRead;
    public boolean started;
    public boolean finished;

    public DownloadChunk(int mediaType, int trackIndex, long length) {
        this.mediaType = mediaType;
        this.trackIndex = trackIndex;
        this.length = length;
    }
}
