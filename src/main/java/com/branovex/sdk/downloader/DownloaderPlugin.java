package com.branovex.sdk.downloader;

import com.branovex.android.Plugin;

/**
 * Enables downloads. The download service shows the provider's notification, runs at most the
 * given number of downloads and chunks at a time, and reports low storage.
 */
public class DownloaderPlugin extends Plugin {
    private final DownloadNotificationProvider notificationProvider;
    private final int maxParallelDownloads;
    private final int maxParallelChunks;
    private int storageLowPercent = 100;
    private long storageLowBytes;

    public DownloaderPlugin(DownloadNotificationProvider notificationProvider, int maxParallelDownloads, int maxParallelChunks) {
        this.notificationProvider = notificationProvider;
        this.maxParallelDownloads = maxParallelDownloads;
        this.maxParallelChunks = maxParallelChunks;
    }

    /**
     * Storage counts as low when it is used beyond the percentage or has less than the bytes free.
     */
    public void setStorageLowThreshold(int percent, long bytes) {
        this.storageLowPercent = percent;
        this.storageLowBytes = bytes;
    }

    @Override
    public String getId() {
        return "downloader";
    }
}
