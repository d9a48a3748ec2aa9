package com.branovex.sdk.downloader;

import java.util.List;

/**
 * Access to the download service.
 */
public interface DownloadServiceBinder {
    /**
     * @return the downloads of the service
     */
    List<Download> getDownloads() throws Exception;
}
