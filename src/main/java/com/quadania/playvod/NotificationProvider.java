/*
 * Builds the single download notification for the downloader service and tracks storage state from
 * download broadcasts. getNotification reuses one Notification.Builder across calls and treats the
 * first download in state 1 as active. For it, the notification shows the title, the queue size or
 * byte counts, and a 0–100 progress bar. With none active, it shows a storage warning, a completed
 * message or a queued count. onDownloadEvent sets storageLow from storage broadcasts and tells the
 * caller whether to refresh, so the storage text reflects events received before getNotification.
 */
package com.quadania.playvod;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadNotificationProvider;
import com.branovex.sdk.downloader.DownloadServiceBinder;
import com.quadania.playvod.manager.PreferencesManager;

import java.util.List;

/**
 * Custom Notification provider.
 *
 */


public class NotificationProvider extends DownloadNotificationProvider {
    private static final String TAG = "NotificationProvider";

    /**
     * Passed to the superclass as the notification id.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 1234;
    /**
     * Created on the first call and then reused, so values persist between calls; every branch
     * below sets the icon, title, text, progress and ongoing flag again.
     */
    private Notification.Builder b;
    private String lastAction = "";
    private boolean storageLow = false;
    PreferencesManager preferencesManager;


    public NotificationProvider(PreferencesManager preferencesManager) {
        super(DOWNLOAD_NOTIFICATION_ID);
        this.preferencesManager = preferencesManager;
    }

    @Override
    public Notification getNotification(DownloadServiceBinder binder, Context context) {
        if (b == null) {
            // From API 26 a notification needs a channel, so the channel is created before the
            // builder is tied to its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(context, "content_download_channel");
                b = new Notification.Builder(context, "content_download_channel");
            } else {
                b = new Notification.Builder(context);
            }
        }
        b.setAutoCancel(false);
        List<Download> downloads;
        try {
            downloads = binder.getDownloads();
        } catch (Exception e) {
            Log.e(TAG, "Error while getting Downloads", e);
            // If the list can't be fetched, the builder is built with whatever it held from the
            // previous call, or only auto-cancel on the first call.
            return b.build();
        }
        Download activeDownload = getActiveDownload(downloads);
        if (activeDownload != null) {
            b.setSmallIcon(android.R.drawable.stat_sys_download);
            b.setContentTitle("Downloading "+preferencesManager.getMovieTitle(activeDownload.getId()));
            int waitingDownloads = getWaitingDownloads(downloads);
            // The count includes the active download, so one is subtracted: for example, 3
            // downloads not in state 3 give "2 more are still in the queue."
            if (waitingDownloads > 1) {
                b.setContentText((waitingDownloads - 1) + " more " + (waitingDownloads - 1 == 1 ? "is" : "are") + " still in the queue.");
            } else {
                // When only the active download remains, bytes are shown until the downloaded size
                // reaches the estimate, then the download_audio string.
                if (activeDownload.getDownloadedSize() < activeDownload.getEstimatedSize())
                    b.setContentText(" " + activeDownload.getDownloadedSize() + " / " + activeDownload.getEstimatedSize());
                else
                    b.setContentText(context.getText(R.string.download_audio));
            }

            // For example, 25000000 of 100000000 gives 25.0 and a bar at 25. The clamp keeps
            // results in range: a zero estimate gives infinity, capped at 100, or NaN when both
            // sizes are zero, cast to 0.
            double progressperc = ((double) activeDownload.getDownloadedSize() / (double) activeDownload.getEstimatedSize() * 100.d);
            int progresscompleted = Math.max(0, Math.min(100, (int) progressperc));
            b.setProgress(100, progresscompleted, false);
            // An ongoing notification can't be swiped away by the user while a download is active.
            b.setOngoing(true);
        } else {
            b.setSmallIcon(R.drawable.ic_download);
            b.setOngoing(false);
            // A maximum of 0 removes the progress bar.
            b.setProgress(0, 0, false);
            // The storage warning takes priority over the queue status.
            if (this.storageLow) {
                b.setContentTitle("Not enough space!");
                b.setContentText("Free up space to continue downloading");
            } else {
                int waitingDownloads = getWaitingDownloads(downloads);
                // Zero means every download is in state 3.
                if (waitingDownloads == 0) {
                    b.setContentTitle("All Downloads completed");
                    b.setContentText("");
                } else {
                    b.setContentTitle("No Active Downloads");
                    b.setContentText(waitingDownloads + " " + (waitingDownloads == 1 ? "is" : "are") + " still in the queued.");
                }
            }
        }

        return b.build();
    }

    // Returns the first download whose state is 1
    private Download getActiveDownload(List<Download> downloads) {
        for (Download download : downloads) {
            if (download.getState() == 1) {
                return download;
            }
        }
        return null;
    }

    // Counts the downloads whose state is not 3
    private int getWaitingDownloads(List<Download> downloads) {
        int count = 0;
        for (Download download : downloads) {
            if (download.getState() != 3) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean onDownloadEvent(DownloadServiceBinder binder, Intent intent) {
        lastAction = intent.getAction();
        boolean updateNotification = true;
        // A null action and the deleted action return false. storage_low and storage_ok toggle the
        // flag and, like any other action, return true.
        if (lastAction == null) {
            updateNotification = false;
        } else {
            switch (lastAction) {
                case "com.branovex.downloads.action.deleted":
                    updateNotification = false;
                    break;
                case "com.branovex.downloads.action.storage_low":
                    storageLow = true;
                    break;
                case "com.branovex.downloads.action.storage_ok":
                    storageLow = false;
                    break;
            }
        }
        return updateNotification;
    }

    /**
     * Low importance, with lights and vibration off; if the notification service is unavailable,
     * it returns without creating anything.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String channelId) {
        NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (m == null) {
            return;
        }
        NotificationChannel notificationChannel =
                new NotificationChannel(
                        channelId,
                        "Downloads",
                        NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription(
                "These notifications will inform you about the ongoing downloads");
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        m.createNotificationChannel(notificationChannel);

    }

}
