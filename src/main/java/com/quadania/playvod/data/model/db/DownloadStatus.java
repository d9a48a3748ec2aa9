/*
 * Download states of a local movie, persisted by ordinal, so order matters.
 */
package com.quadania.playvod.data.model.db;

public enum DownloadStatus {

    NEW, READY, IN_PROGRESS, IN_QUEUE, AVAILABLE, ERROR, STREAM, NOT_IN_CATALOG, EXPIRED
}
