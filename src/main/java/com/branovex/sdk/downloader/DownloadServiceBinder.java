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

    /**
     * @return the download of the content with this id, null when the service has none
     */
    Download findDownloadById(String id);
}
