/*
 * Runs each download on a thread of its own: the manifest and the files it names are first sized
 * into chunks by asking the server, then the download is listed, saved and fetched file by file
 * into its folder, following the relative URIs of HLS playlists and of DASH segment templates. The
 * downloads map, locked on itself, is shared by the binder, the start commands and these threads,
 * and the preferences mirror it as one JSON string per id. DELETE or REMOVE takes the entry out of
 * both, and a running fetch stops with an error before its next file.
 */
package com.branovex.sdk.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Base64;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.logutils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The download service. Apps start it with an action and the download's extras:
 * "DOWNLOAD" (INTENT_DOWNLOAD_ID, INTENT_URL, INTENT_DOWNLOAD_FOLDER, INTENT_DRM_CONFIGURATION,
 * INTENT_HEADER_PARAMS_BUNDLE) loads the manifest and the files it names into the folder, "DELETE" and
 * "REMOVE" (INTENT_DOWNLOAD_ID) drop the download and its folder, "SIZE" (INTENT_URL, INTENT_SIZE_RECEIVER)
 * answers the estimated bytes of the low, medium and high quality. Bound, it gives a
 * {@link DownloadServiceBinder}. The downloads are kept in the service's preferences; each change of
 * one is broadcast to the app as {@link #ACTION_UPDATED} with its INTENT_DOWNLOAD_ID.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /**
     * Picks the quoted URI attribute out of an HLS tag line, such as a key or media tag.
     */
    private static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"([^\"]+)\"");
    /**
     * The DASH presentation length as an ISO-8601 duration, e.g. PT1M40S.
     */
    private static final Pattern DURATION = Pattern.compile("mediaPresentationDuration=\"([^\"]+)\"");
    public static final String ACTION_UPDATED = "com.branovex.downloads.action.updated";

    /**
     * Keyed by download id in insertion order; every access locks on this map, because the binder,
     * start commands and download threads all touch it.
     */
    private final Map<String, Download> downloads = new LinkedHashMap<>();
    /**
     * One entry per listed download: the id maps to the JSON string that save writes and read
     * parses.
     */
    private SharedPreferences store;

    private final IBinder binder = new LocalBinder();

    private class LocalBinder extends Binder implements DownloadServiceBinder {
        @Override
        public List<Download> getDownloads() {
            // A copy, so callers can iterate while download threads add or remove entries.
            synchronized (downloads) {
                return new ArrayList<>(downloads.values());
            }
        }

        @Override
        public Download findDownloadById(String id) {
            synchronized (downloads) {
                return downloads.get(id);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        store = getSharedPreferences("branovex_downloads", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            try {
                // Every stored value is expected to be a JSON string; an entry that fails to parse
                // is logged and skipped but stays in the preferences.
                downloads.put(entry.getKey(), read(entry.getKey(), new JSONObject((String) entry.getValue())));
            } catch (Exception e) {
                Log.e(TAG, "Unable to read download " + entry.getKey() + ": " + e.getMessage(), e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service; without an action nothing is
        // done.
        String action = intent != null ? intent.getAction() : null;
        String id = action != null ? intent.getStringExtra("INTENT_DOWNLOAD_ID") : null;
        // Only SIZE works without a download id.
        if (id == null && !"SIZE".equals(action)) {
            return START_NOT_STICKY;
        }
        if ("DOWNLOAD".equals(action)) {
            final Download download = new Download(id, intent.getStringExtra("INTENT_URL"),
                    new File(intent.getStringExtra("INTENT_DOWNLOAD_FOLDER")), false);
            download.setDrmConfiguration((DrmConfiguration) intent.getParcelableExtra("INTENT_DRM_CONFIGURATION"));
            download.setHeaderParams(intent.getBundleExtra("INTENT_HEADER_PARAMS_BUNDLE"));
            download.setState(Download.STATE_QUEUED);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // the download is listed once its chunks give its size
                    List<DownloadChunk> chunks = new ArrayList<>();
                    try {
                        // Sizing failures are logged, not fatal: the chunks found before the
                        // failure are kept and the download still proceeds.
                        chunks(new URL(download.getRemoteUrl()), chunks);
                    } catch (Exception e) {
                        Log.e(TAG, "No size for download " + download.getId() + ": " + e.getMessage(), e);
                    }
                    download.setChunks(chunks.toArray(new DownloadChunk[0]));
                    // A second DOWNLOAD with the same id replaces the earlier entry, which its own
                    // thread then sees as removed.
                    synchronized (downloads) {
                        downloads.put(download.getId(), download);
                    }
                    // Saved before loading so the queued entry and its size reach the preferences
                    // and the broadcast first; load then runs on this same thread.
                    save(download);
                    load(download);
                }
            }, TAG).start();
        } else if ("SIZE".equals(action)) {
            final android.os.ResultReceiver receiver = intent.getParcelableExtra("INTENT_SIZE_RECEIVER");
            final String url = intent.getStringExtra("INTENT_URL");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The receiver gets result code 0 and a bundle that is empty when the sizes
                    // could not be worked out.
                    receiver.send(0, sizes(url));
                }
            }, TAG).start();
        } else if ("DELETE".equals(action) || "REMOVE".equals(action)) {
            Download download;
            synchronized (downloads) {
                // A load still running for this download notices the missing entry at its next
                // file and fails.
                download = downloads.remove(id);
            }
            store.edit().remove(id).apply();
            if (download != null && download.getLocalBaseFolder() != null) {
                delete(download.getLocalBaseFolder());
            }
            // Broadcast even when the id was unknown.
            sendBroadcast(new Intent(ACTION_UPDATED).setPackage(getPackageName()).putExtra("INTENT_DOWNLOAD_ID", id));
        }
        return START_NOT_STICKY;
    }

    /** Loads the manifest, then every file it names by a relative URI (HLS playlists in turn, a DASH manifest's segments). */
    private void load(Download download) {
        download.setState(Download.STATE_LOADING);
        try {
            URL url = new URL(download.getRemoteUrl());
            File manifest = new File(download.getLocalBaseFolder(), new File(url.getPath()).getName());
            // A one-element array so the recursive fetches add to one running total of bytes.
            long[] bytes = {0};
            fetch(url, manifest, bytes, download);
            download.setLocalManifestUrl(manifest.getAbsolutePath());
            // Reached only after every nested playlist and segment was fetched.
            download.setState(Download.STATE_DONE);
        } catch (Exception e) {
            Log.e(TAG, "Download " + download.getId() + " failed: " + e.getMessage(), e);
            download.setState(Download.STATE_ERROR);
        }
        // only a download dropped by DELETE / REMOVE loses its folder; a newer download of the id uses it
        if (!listed(download)) {
            delete(download.getLocalBaseFolder());
        }
        save(download);
    }

    /**
     * Compares by identity, so it is also true when a newer download with the same id has replaced
     * this one.
     */
    private boolean removed(Download download) {
        synchronized (downloads) {
            return downloads.get(download.getId()) != download;
        }
    }

    /**
     * Compares by id only, unlike removed: a replacement under the same id keeps the folder.
     */
    private boolean listed(Download download) {
        synchronized (downloads) {
            return downloads.containsKey(download.getId());
        }
    }

    /** From a DASH manifest: (video bandwidth + audio bandwidth) x duration for the lowest, middle and highest video. */
    private static Bundle sizes(String url) {
        Bundle sizes = new Bundle();
        try (InputStream in = new URL(url).openStream()) {
            String mpd = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher duration = DURATION.matcher(mpd);
            // Fractions of a second are dropped; without a duration every size comes out as 0.
            long seconds = duration.find() ? java.time.Duration.parse(duration.group(1)).getSeconds() : 0;
            List<Long> video = new ArrayList<>();
            long audio = 0;
            for (Matcher r = Pattern.compile("<Representation[^>]* bandwidth=\"(\\d+)\"[^>]*>").matcher(mpd); r.find(); ) {
                // A representation with a width counts as video; for all others only the highest
                // bandwidth is kept as the audio rate.
                if (r.group().contains(" width=")) {
                    video.add(Long.parseLong(r.group(1)));
                } else {
                    audio = Math.max(audio, Long.parseLong(r.group(1)));
                }
            }
            java.util.Collections.sort(video);
            if (!video.isEmpty()) {
                // Bits per second times seconds, over 8, gives bytes: video 500000, 1000000 and
                // 3000000, audio 128000 and PT1M40S give low (500000 + 128000) x 100 / 8 =
                // 7850000, medium uses index 3 / 2 = 1 for 14100000, high 39100000.
                sizes.putLong("low", (video.get(0) + audio) * seconds / 8);
                sizes.putLong("medium", (video.get(video.size() / 2) + audio) * seconds / 8);
                sizes.putLong("high", (video.get(video.size() - 1) + audio) * seconds / 8);
            }
        } catch (Exception e) {
            Log.e(TAG, "No size for " + url + ": " + e.getMessage(), e);
        }
        return sizes;
    }

    /** A chunk for each file that fetch loads, of the size that the server gives for it. */
    private static void chunks(URL url, List<DownloadChunk> chunks) throws Exception {
        // Each file becomes one chunk of type 3 on track 0; its length is -1 when the server sends
        // no content length.
        java.net.URLConnection connection = url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            chunks.add(new DownloadChunk(3, 0, connection.getContentLengthLong()));
            // Only playlists and manifests are read for further entries, which resolve against
            // this URL; an exception ends the walk, keeping the chunks found so far.
            if (url.getPath().endsWith(".m3u8") || url.getPath().endsWith(".mpd")) {
                for (String uri : uris(new String(in.readAllBytes(), StandardCharsets.UTF_8))) {
                    chunks(new URL(url, uri), chunks);
                }
            }
        }
    }

    private void fetch(URL url, File target, long[] bytes, Download download) throws Exception {
        // Checked before each file, so a dropped or replaced download stops at the next file
        // boundary rather than mid-file.
        if (removed(download)) {
            throw new IOException("Download " + download.getId() + " is no longer listed");
        }
        // Entries may name subfolders, which are created on demand.
        target.getParentFile().mkdirs();
        try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                bytes[0] += n;
                // The progress is the total over all files fetched so far, not over this file
                // alone.
                download.setBytesDownloaded(bytes[0]);
            }
        }
        if (!target.getName().endsWith(".m3u8") && !target.getName().endsWith(".mpd")) {
            return;
        }
        for (String uri : uris(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8))) {
            File file = new File(target.getParentFile(), uri);
            // The separator keeps a sibling folder from passing the prefix test: with the folder
            // /d/abc, an entry resolving to /d/abc2/x.ts fails, as does ../x.ts.
            if (!file.getCanonicalPath().startsWith(download.getLocalBaseFolder().getCanonicalPath() + File.separator)) {
                throw new IOException("Entry " + uri + " lies outside the download folder");
            }
            // The remote URL resolves against the playlist's URL and the local file against the
            // playlist's folder, so the local tree follows the remote layout.
            fetch(new URL(url, uri), file, bytes, download);
        }
    }

    /** The relative URIs that an HLS playlist or a DASH manifest names. */
    private static List<String> uris(String playlist) {
        List<String> uris = new ArrayList<>();
        // A manifest containing <MPD yields its template files; anything else is read as HLS, line
        // by line.
        for (String line : playlist.contains("<MPD") ? segments(playlist) : Arrays.asList(playlist.split("\n"))) {
            line = line.trim();
            Matcher m = URI_ATTRIBUTE.matcher(line);
            // Tag lines give only their URI attribute and are otherwise skipped; any other line is
            // itself a URI.
            String uri = line.startsWith("#") ? (m.find() ? m.group(1) : null) : line;
            // Blank entries and absolute URIs (those with ://) are dropped, so only files relative
            // to the manifest are fetched.
            if (uri != null && !uri.isEmpty() && !uri.contains("://")) {
                uris.add(uri);
            }
        }
        return uris;
    }

    /** A DASH manifest's files: its BaseURLs, and for each representation its template's initialization and numbered segments. */
    private static List<String> segments(String mpd) {
        // A set, so a file named twice is fetched once, in the order first seen.
        Set<String> files = new LinkedHashSet<>();
        for (Matcher base = Pattern.compile("<BaseURL>([^<]*)</BaseURL>").matcher(mpd); base.find(); ) {
            files.add(base.group(1));
        }
        Matcher total = DURATION.matcher(mpd);
        long ms = total.find() ? java.time.Duration.parse(total.group(1)).toMillis() : 0;
        // Each piece after the first holds one adaptation set, whose template applies to the
        // representations after it in that piece.
        for (String set : mpd.split("<AdaptationSet")) {
            Matcher template = Pattern.compile("<SegmentTemplate[^>]*>").matcher(set);
            if (!template.find()) {
                continue;
            }
            String t = template.group();
            long duration = Long.parseLong(attribute(t, "duration", "0")) * 1000;
            long first = Long.parseLong(attribute(t, "startNumber", "1"));
            // Segments cover the whole duration, rounded up: PT1M40S is 100000 ms, and timescale
            // 1000 with duration 4000 gives (100000 x 1000 + 3999999) / 4000000 = 25 segments,
            // numbered from startNumber.
            long count = duration == 0 ? 0 : (ms * Long.parseLong(attribute(t, "timescale", "1")) + duration - 1) / duration;
            for (Matcher r = Pattern.compile("<Representation[^>]* id=\"([^\"]+)\"").matcher(set); r.find(); ) {
                // Without an initialization attribute this adds an empty entry, which uris then
                // drops.
                files.add(attribute(t, "initialization", "").replace("$RepresentationID$", r.group(1)));
                for (long n = first; n < first + count; n++) {
                    files.add(attribute(t, "media", "").replace("$RepresentationID$", r.group(1)).replace("$Number$", String.valueOf(n)));
                }
            }
        }
        return new ArrayList<>(files);
    }

    private static String attribute(String element, String name, String otherwise) {
        // The leading space makes the name match a whole attribute, not the end of a longer one;
        // the first match wins.
        Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(element);
        return m.find() ? m.group(1) : otherwise;
    }

    private void save(Download download) {
        try {
            JSONObject json = new JSONObject()
                    .put("url", download.getRemoteUrl())
                    .put("folder", download.getLocalBaseFolder().getAbsolutePath())
                    .put("manifest", download.getLocalManifestUrl())
                    .put("state", download.getState())
                    .put("bytes", download.getDownloadedSize())
                    .put("size", download.getEstimatedSize());
            JSONObject headers = new JSONObject();
            for (String key : download.getHeaderParams().keySet()) {
                headers.put(key, download.getHeaderParams().getString(key));
            }
            json.put("headers", headers);
            if (download.getDrmConfiguration() != null) {
                // The DRM configuration is kept as its parcel bytes, Base64 encoded, and read back
                // by read.
                Parcel parcel = Parcel.obtain();
                parcel.writeParcelable(download.getDrmConfiguration(), 0);
                json.put("drm", Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
                parcel.recycle();
            }
            synchronized (downloads) {
                // Only the entry still listed under this object is written, so a dropped or
                // replaced download is not written back; the broadcast goes out either way.
                if (downloads.get(download.getId()) == download) {
                    store.edit().putString(download.getId(), json.toString()).apply();
                }
            }
            sendBroadcast(new Intent(ACTION_UPDATED).setPackage(getPackageName()).putExtra("INTENT_DOWNLOAD_ID", download.getId()));
        } catch (Exception e) {
            Log.e(TAG, "Unable to keep download " + download.getId() + ": " + e.getMessage(), e);
        }
    }

    private static Download read(String id, JSONObject json) throws Exception {
        Download download = new Download(id, json.optString("url", null), new File(json.getString("folder")), false);
        download.setLocalManifestUrl(json.optString("manifest", null));
        // a download that was loading when the app stopped did not finish
        int state = json.getInt("state");
        // Any state but done becomes an error, since no loading survives a restart.
        download.setState(state == Download.STATE_DONE ? state : Download.STATE_ERROR);
        download.setBytesDownloaded(json.getLong("bytes"));
        // One chunk of the saved estimated size stands for all of the download's chunks.
        download.setChunks(new DownloadChunk[]{new DownloadChunk(3, 0, json.optLong("size"))});
        Bundle headers = new Bundle();
        JSONObject h = json.getJSONObject("headers");
        for (java.util.Iterator<String> keys = h.keys(); keys.hasNext(); ) {
            String key = keys.next();
            headers.putString(key, h.isNull(key) ? null : h.getString(key));
        }
        download.setHeaderParams(headers);
        if (json.has("drm")) {
            byte[] data = Base64.decode(json.getString("drm"), Base64.NO_WRAP);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            // Unmarshalling leaves the position at the end; reading needs it back at the start.
            parcel.setDataPosition(0);
            download.setDrmConfiguration((DrmConfiguration) parcel.readParcelable(DrmConfiguration.class.getClassLoader()));
            parcel.recycle();
        }
        return download;
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion; the
        // results of the deletes are not checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
