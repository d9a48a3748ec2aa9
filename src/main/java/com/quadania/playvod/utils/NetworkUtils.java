/*
 * Downloads a URL to a file through a caller-supplied OkHttp client, and checks whether the device
 * has a connected network. download blocks the calling thread, because execute is synchronous, and
 * reports success only when the whole body was written.
 */
package com.quadania.playvod.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branovex.utils.IOUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkUtils {

    private static final Logger log = LoggerFactory.getLogger(NetworkUtils.class);

    private NetworkUtils() {
    }

    public static boolean download(OkHttpClient client, String url, File destFile) {

        Request request = new Request.Builder()
                .url(url)
                .build();

        // A single 1 MiB buffer is reused for every read of this download.
        byte[] buffer = new byte[1024 * 1024];

        Response response = null;
        OutputStream outputStream = null;
        try {
            response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                InputStream input = response.body().byteStream();

                long contentLength = response.body().contentLength();
                // A body of unknown length is refused before the file is opened, so no file is
                // created in that case.
                if (contentLength == -1) {
                    log.error("Content-Length -1, aborting download");
                    return false;
                }

                long total = 0;
                int previousProgress = -1;

                outputStream = new FileOutputStream(destFile);

                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                    total += read;
                    // Percent of bytes written, e.g. 250000 of 1000000 gives 25; when the length
                    // is zero the raw byte count is used instead.
                    int progress = (int) ((contentLength == 0 ? total : total * 100 / contentLength));
                    if (progress != previousProgress) {
                        previousProgress = progress;
                    }
                }

                // Closed here so the data reaches the file before the result is computed; the
                // finally block closes it again quietly.
                outputStream.close();

                // True only when the byte count equals Content-Length. A stream ending early at
                // 900 of 1000 bytes returns false and leaves the partial file in place.
                return total == contentLength;
            }
        } catch (IOException e) {
            log.error("io :", e);
        } finally {
            IOUtils.closeQuietly(outputStream);
            if (response != null) {
                IOUtils.closeQuietly(response.body());
            }
        }

        // Reached for a response outside the 2xx range, or after an IOException, which is logged
        // and not rethrown.
        return false;

    }

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager manager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network means none is present; a network that exists but is not connected also
        // counts as unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
