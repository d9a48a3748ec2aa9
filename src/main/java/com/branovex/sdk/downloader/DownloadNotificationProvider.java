package com.branovex.sdk.downloader;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * Provides the notification of the download service.
 */
public abstract class DownloadNotificationProvider {
    private final int notificationId;

    protected DownloadNotificationProvider(int notificationId) {
        this.notificationId = notificationId;
    }

    public abstract Notification getNotification(DownloadServiceBinder binder, Context context);

    /**
     * Receives the download events (actions com.branovex.downloads.action.*).
     *
     * @return whether the notification should be updated
     */
    public abstract boolean onDownloadEvent(DownloadServiceBinder binder, Intent intent);
}
