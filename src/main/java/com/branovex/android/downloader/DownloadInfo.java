/*
 * Saves the track selections of a download as JSON in a download.info file next to the downloaded
 * file, and reads them back. write stores video indexes as given, encodes audio and subtitle
 * tracks as composite ints through TrackIndexConverter, and serializes sideloaded subtitle tracks
 * as JSON objects. load parses the file into a DownloadInfo whose getters decode the composite
 * ints into TrackIndexOverride lists. JSON read failures are logged and leave only the affected
 * field null.
 */
package com.branovex.android.downloader;

import android.net.Uri;

import com.branovex.android.player.TrackIndexOverride;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.Track;
import com.branovex.logutils.Log;
import com.branovex.utils.IOUtils;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is responsible for storing and reading meta information about
 * a download.
 */
public class DownloadInfo {
    private static final String TAG = "ContentValues";

    static final String FILE_NAME = "download.info";

    private static final String VIDEO_TRACKS_KEY = "videoTracks";
    private static final String AUDIO_TRACKS_KEY = "audioTracks";
    private static final String TEXT_TRACKS_KEY = "textTracks";
    private static final String SIDELOADED_TRACKS_KEY = "sideloadedTracks";

    private static final String KEY_SUBTITLE_URL = "SUBTITLE_URL";
    private static final String KEY_SUBTITLE_MIME = "SUBTITLE_MIME";
    private static final String KEY_SUBTITLE_LANGUAGE = "SUBTITLE_LANGUAGE";
    private static final String KEY_SUBTITLE_NAME = "SUBTITLE_NAME";
    private static final String KEY_SIDELOADED_TRACK_TYPE = "type";

    /**
     * Raw indexes exactly as written, unlike audioTracks and subtitleTracks, which hold composite
     * ints that need decoding.
     */
    public final int[] videoTracks;
    private final int[] audioTracks;
    private final int[] subtitleTracks;
    /**
     * After load this holds only SubtitleTrack instances, an empty immutable list, or null.
     */
    private final List<Track> sideloadedTracks;


    private DownloadInfo(final int[] videoTracks, final int[] audioTracks,
                         final int[] subtitleTracks, final List<Track> sideloadedTracks) {
        this.videoTracks = videoTracks;
        this.audioTracks = audioTracks;
        this.subtitleTracks = subtitleTracks;
        this.sideloadedTracks = sideloadedTracks;
    }


    /**
     * Returns list of selected audio tracks.
     */
    public List<TrackIndexOverride> getAudioTracks() {
        // Returns null when the key was missing or unreadable, and an empty list when the stored
        // array was empty.
        return fromCompositeIndexArray(audioTracks);
    }

    /**
     * Returns list of selected subtitle tracks.
     */
    public List<TrackIndexOverride> getSubtitleTracks() {
        return fromCompositeIndexArray(subtitleTracks);
    }

    /**
     * Returns list of selected sideloaded tracks.
     */
    public List<Track> getSideloadedTracks() {
        // Returned directly; it may be null or the immutable Collections.emptyList.
        return sideloadedTracks;
    }

    /**
     * Loads data from the info file in the directory of the given file.
     *
     * @param localFilePath path to a downloaded file
     * @return DownloadInfo instance, with null values for anything that could not be read
     */
    @SuppressWarnings("Duplicates")
    public static DownloadInfo load(final String localFilePath) {
        // Each field starts null, so a missing file or key gives null, while an empty stored array
        // gives an empty result.
        List<Track> sideloadedTracks = null;
        int[] audioTracks = null;
        int[] subtitleTracks = null;
        int[] videoTracks = null;
        if (localFilePath != null && !localFilePath.isEmpty()) {
            final Uri parsed;
            try {
                parsed = Uri.parse(localFilePath);
            } catch (Exception e) {
                // An unparsable path gives a DownloadInfo with every field null.
                return new DownloadInfo(null, null, null, null);
            }
            // Only URIs that ExoPlayer's Util.isLocalFileUri accepts (no scheme or the file
            // scheme) are read.
            if (!Util.isLocalFileUri(parsed)) return new DownloadInfo(null, null, null, null);
            final String fileName = parsed.getPath();
            final File file = new File(new File(fileName).getParentFile(), FILE_NAME);
            if (file.exists()) {
                JSONObject object = null;
                // First, parse the JSON:
                try {
                    final String json = IOUtils.toString(new BufferedInputStream(new FileInputStream(file)));
                    object = new JSONObject(json);
                } catch (Exception e) {
                    // When reading or parsing fails, object stays null and every field is returned
                    // null.
                    Log.e(TAG, "Unable to parse download.info: " + e.getMessage());
                }
                if (object != null) {
                    // Each key is read in its own try block, so one missing or malformed array
                    // does not lose the others; getJSONArray throws when a key is absent.
                    try {
                        videoTracks = readJSONIntArray(object.getJSONArray(VIDEO_TRACKS_KEY));
                    } catch (Exception e) {
                        Log.w(TAG, "Unable to parse download.info video tracks: " + e.getMessage());
                    }
                    try {
                        audioTracks = readJSONIntArray(object.getJSONArray(AUDIO_TRACKS_KEY));
                    } catch (Exception e) {
                        Log.w(TAG, "Unable to parse download.info audio tracks: " + e.getMessage());
                    }
                    try {
                        subtitleTracks = readJSONIntArray(object.getJSONArray(TEXT_TRACKS_KEY));
                    } catch (Exception e) {
                        Log.w(TAG, "Unable to parse download.info text tracks: " + e.getMessage());
                    }
                    try {
                        sideloadedTracks = readSideloadedArray(object.getJSONArray(SIDELOADED_TRACKS_KEY));
                    } catch (Exception e) {
                        Log.w(TAG, "Unable to parse download.info sideloaded tracks: " + e.getMessage());
                    }
                }
            }
        }
        return new DownloadInfo(videoTracks, audioTracks, subtitleTracks, sideloadedTracks);
    }


    /**
     * Writes given values to a file with meta information about previous download.
     *
     * @param localFilePath path to a .info file (or downloaded content)
     * @throws IOException if the meta information could not be encoded or written
     */
    public static void write(String localFilePath,
                             int[] videoTracks,
                             Track[] audioTracks,
                             Track[] subtitleTracks,
                             Track[] sideloadedTracks) throws IOException {
        final JSONObject object = new JSONObject();
        // A JSONException is held and rethrown as an IOException only after the writer is closed;
        // IOExceptions from creating or writing the file propagate directly.
        JSONException exception = null;
        BufferedWriter bufferedWriter = null;
        try {
            object.put(VIDEO_TRACKS_KEY, toJSONArray(videoTracks));
            // A null track array becomes null here, which toJSONArray then writes as an empty
            // array.
            object.put(AUDIO_TRACKS_KEY, toJSONArray(toCompositeIndexArray(audioTracks)));
            object.put(TEXT_TRACKS_KEY, toJSONArray(toCompositeIndexArray(subtitleTracks)));
            object.put(SIDELOADED_TRACKS_KEY, toJSONArray(sideloadedTracks));
            // Unlike load, the path is used as a plain file path and is not parsed as a URI.
            final File file = new File(new File(localFilePath).getParentFile(), FILE_NAME);
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(object.toString());
            // Closing inside the try flushes the buffer so write failures surface; closeQuietly
            // covers the paths where an exception skipped this close.
            bufferedWriter.close();
        } catch (JSONException e) {
            exception = e;
        } finally {
            IOUtils.closeQuietly(bufferedWriter);
        }
        if (exception != null) {
            throw new IOException("Error while writing Manifest meta-data: " +
                    exception.getMessage());
        }
    }

    /**
     * Only SubtitleTrack instances are written, tagged with type 2 to match the case in
     * readSideloadedArray; null entries and other track types are dropped. A JSONException stops
     * the loop, but entries added before it stay in the array.
     */
    @SuppressWarnings("Duplicates")
    private static JSONArray toJSONArray(final Track[] tracks) {
        final JSONArray array = new JSONArray();
        if (tracks != null) {
            try {
                for (Track track : tracks) {
                    if (track != null) {
                        JSONObject javaObject = new JSONObject();
                        if (track instanceof SubtitleTrack) {
                            final SubtitleTrack subtitleTrack = ((SubtitleTrack) track);
                            javaObject.put(KEY_SUBTITLE_URL, subtitleTrack.getUrl());
                            javaObject.put(KEY_SUBTITLE_MIME, subtitleTrack.getMimeType());
                            javaObject.put(KEY_SUBTITLE_LANGUAGE, subtitleTrack.getLanguage());
                            javaObject.put(KEY_SUBTITLE_NAME, subtitleTrack.getName());
                            javaObject.put(KEY_SIDELOADED_TRACK_TYPE, 2);
                            array.put(javaObject);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Null or empty input gives an empty JSON array.
     */
    private static JSONArray toJSONArray(final int[] indexes) {
        final JSONArray array = new JSONArray();
        if (indexes != null && indexes.length > 0) {
            for (int i : indexes) {
                array.put(i);
            }
        }
        return array;
    }

    /**
     * getInt throws for an entry it cannot read as an int, and load catches that and leaves the
     * whole field null.
     */
    private static int[] readJSONIntArray(final JSONArray jsonArray) throws JSONException {
        if (jsonArray != null && jsonArray.length() != 0) {
            final int tracksCount = jsonArray.length();
            final int[] tracks = new int[tracksCount];
            for (int i = 0; i < tracksCount; i++) {
                tracks[i] = jsonArray.getInt(i);
            }
            return tracks;
        }
        return new int[0];
    }

    @SuppressWarnings("Duplicates")
    private static List<Track> readSideloadedArray(final JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() != 0) {
            final List<Track> result = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                SubtitleTrack track = null;
                try {
                    final JSONObject object = jsonArray.getJSONObject(i);
                    final int type = object.getInt(KEY_SIDELOADED_TRACK_TYPE);
                    switch (type) {
                        case 2:
                            track = new SubtitleTrack();
                            track.setUrl(object.getString(KEY_SUBTITLE_URL));
                            track.setLanguage(object.getString(KEY_SUBTITLE_LANGUAGE));
                            track.setName(object.getString(KEY_SUBTITLE_NAME));
                            track.setMimeType(object.getString(KEY_SUBTITLE_MIME));
                            break;
                        default:
                            Log.e(TAG, "Unsupported track type: "+type);
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Exception while reading sideloaded track.");
                    e.printStackTrace();
                } finally {
                    if (track != null) {
                        result.add(track);
                    }
                }
            }
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Two passes: the first counts non-null tracks so the array has exactly one slot each, and the
     * second fills it in order. For example, [A, null, B] gives a length-2 array holding the
     * composite ints of A and B; null input gives null.
     */
    private static int[] toCompositeIndexArray(final Track[] tracks) {
        int[] result = null;
        if (tracks != null) {
            int actualSize = 0;
            for (Track t : tracks) {
                if (t != null) {
                    actualSize += 1;
                }
            }
            result = new int[actualSize];
            int pos = 0;
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i] != null) {
                    result[pos] = TrackIndexConverter.toCompositeIndex(tracks[i].getOriginalGroupIndex(), tracks[i].getOriginalTrackIndex());
                    pos++;
                }
            }
        }
        return result;
    }


    @SuppressWarnings("Duplicates")
    private List<TrackIndexOverride> fromCompositeIndexArray(final int[] indexes) {
        List<TrackIndexOverride> result = null;
        if (indexes != null) {
            result = new ArrayList<>();
            for (int index : indexes) {
                final int trackIndex = TrackIndexConverter.toTrackFromCompositeIndex(index);
                final int trackGroupIndex = TrackIndexConverter.toTrackGroupFromCompositeIndex(index);
                if (trackIndex == -1 && trackGroupIndex == -1) {
                    result.add(new TrackIndexOverride(index, 0));
                } else {
                    result.add(new TrackIndexOverride(trackGroupIndex, trackIndex));
                }
            }
        }
        return result;
    }
}
