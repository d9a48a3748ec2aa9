package com.branovex.sdk.downloader;

import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Describes a download.
 * Mainly intended as a read only view onto a download
 */
public class Download implements Serializable {
    private static final String TAG = "Download";
    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------
    // States:
    /** Download is queued. */
    public static final int STATE_QUEUED = 0;
    /** Downloading. */
    public static final int STATE_LOADING = 1;
    /** Download of all tracks is complete or download is Drm only. */
    public static final int STATE_DONE = 3;
    /** Download was canceled or failed with an error. */
    public static final int STATE_ERROR = 2;
    /** Download has been created but no loading has started, yet. */
    public static final int STATE_IDLE = 4;
    // Download
    private final String id;
    @Nullable
    private final String remoteUrl;
    private final boolean mergeVideoTracks;
    @Nullable
    private String localManifestUrl;
    private int contentType = -1;
    private File localBaseFolder;
    // Track selections
    private int[] selectedAudioTracks;
    private int[] selectedSubtitleTracks;
    /**
     * -1 means no quality is selected; the track download lookups require an index of at least 0.
     */
    private int selectedVideoTrackQuality = -1;
    private int selectedTrickPlayTrackQuality = -1;
    // Detailed
    private AudioTrack[] audioTracks;
    private SubtitleTrack[] subtitleTracks;
    private VideoTrackQuality[] videoTrackQualities;
    private VideoTrackQuality[] trickPlayTrackQualities;
    // DRM
    private DrmConfiguration drmConfiguration;

    private DownloadChunk[] chunks;
    private TrackDownload[] audioTrackDownloads;
    private TrackDownload[] subtitleTrackDownloads;
    private TrackDownload[] videoTrackDownloads;
    private TrackDownload[] trickPlayTrackDownloads;
    /**
     * Numeric values do not follow progress order (ERROR is 2, DONE is 3), so states can only be
     * compared for equality.
     */
    @State
    private int state = STATE_IDLE;
    // Meta data
    private long bytesDownloaded = -1;
    /**
     * -1 means no cached estimate; see getEstimatedSize.
     */
    private long totalSizeCache = -1;
    /**
     * Next value handed out by generateChunkIndex.
     */
    private int lastChunkIndex;

    /**
     * The parameters of this bundle can be sent to the {@link DataSourceFactory}
     */
    private final Bundle headersBundle = new Bundle();
    /**
     * The parameters of this bundle can be sent to the {@link DataSourceFactory}
     */
    private final Bundle queryParamsBundle = new Bundle();

    public Download(String id, @Nullable String remoteUrl, @NonNull File localBaseFolder, boolean mergeVideoTracks) {
        this.id = id;
        this.remoteUrl = remoteUrl;
        this.localBaseFolder = localBaseFolder;
        this.mergeVideoTracks = mergeVideoTracks;
    }

    /**
     * @return the id of this download
     */
    public String getId() {
        return id;
    }

    /**
     * @return the remote url as provided by the user
     */
    @Nullable
    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Nullable
    public File getLocalBaseFolder() {
        return localBaseFolder;
    }

    void setLocalBaseFolder(@NonNull File localBaseFolder, boolean updateLocalManifestUrl) {
        // The old folder must be captured before the field is overwritten; it is only read when
        // updating.
        File previousLocalBaseFolder = updateLocalManifestUrl ? this.localBaseFolder : null;
        this.localBaseFolder = localBaseFolder;
        if (updateLocalManifestUrl) {
            String prevPlayableURI = getLocalManifestUrl();
            if (prevPlayableURI != null) {
                String newPlayableURI = prevPlayableURI.replace(previousLocalBaseFolder.toString(), localBaseFolder.toString());
                setLocalManifestUrl(newPlayableURI);
            }
        }
    }

    void setLocalBaseFolder(@NonNull File localBaseFolder) {
        setLocalBaseFolder(localBaseFolder, true);
    }

    public boolean getMergeVideoTracks() {
        return mergeVideoTracks;
    }

    @NonNull
    public VideoTrackQuality[] getVideoTrackQualities() {
        return videoTrackQualities;
    }

    void setVideoTrackQualities(@NonNull List<VideoTrackQuality> videoTrackQualities) {
        this.setVideoTrackQualities(videoTrackQualities.toArray(new VideoTrackQuality[videoTrackQualities.size()]));
    }

    void setVideoTrackQualities(@NonNull VideoTrackQuality[] videoTrackQualities) {
        this.videoTrackQualities = videoTrackQualities;
    }

    @NonNull
    public VideoTrackQuality[] getTrickPlayTrackQualities() {
        return trickPlayTrackQualities;
    }

    void setTrickPlayTrackQualities(@NonNull List<VideoTrackQuality> trickPlayTrackQualities) {
        this.setTrickPlayTrackQualities(trickPlayTrackQualities.toArray(new VideoTrackQuality[trickPlayTrackQualities.size()]));
    }

    void setTrickPlayTrackQualities(@NonNull VideoTrackQuality[] trickPlayTrackQualities) {
        this.trickPlayTrackQualities = trickPlayTrackQualities;
    }

    /**
     * @return the total number of bytes downloaded in this download.
     * This value updates every time a chunk was downloaded.
     * Return value is an estimate.
     */
    public long getDownloadedSize() {
        // bytesDownloaded starts at -1, and setBytesDownloaded clamps to at least 0. Once it has
        // been set, the reported value never falls back to the chunk sum.
        if (bytesDownloaded >= 0) {
            return bytesDownloaded;
        }
        if (chunks == null) {
            return 0;
        }
        // The fallback sums bytesRead over all chunks, including chunks of unselected tracks.
        long totalSize = 0;
        for (DownloadChunk chunk : chunks) {
            totalSize += chunk.bytesRead;
        }
        return totalSize;
    }

    /**
     * @return the MAX(0,self.bytesDownloaded)
     */
    long getBytesDownloaded() {
        // The initial -1, meaning not set, is reported as 0.
        return bytesDownloaded <= 0 ? 0 : bytesDownloaded;
    }

    @NonNull
    public AudioTrack[] getAudioTracks() {
        return audioTracks;
    }

    void setAudioTracks(@NonNull List<AudioTrack> audioTracks) {
        this.setAudioTracks(audioTracks.toArray(new AudioTrack[audioTracks.size()]));
    }

    void setAudioTracks(@NonNull AudioTrack[] audioTracks) {
        this.audioTracks = audioTracks;
    }

    @NonNull
    public SubtitleTrack[] getSubtitleTracks() {
        return subtitleTracks;
    }

    void setSubtitleTracks(@NonNull List<SubtitleTrack> subtitleTracks) {
        this.setSubtitleTracks(subtitleTracks.toArray(new SubtitleTrack[subtitleTracks.size()]));
    }

    void setSubtitleTracks(@NonNull SubtitleTrack[] subtitleTracks) {
        this.subtitleTracks = subtitleTracks;
    }

    public int getSelectedVideoTrackQuality() {
        return selectedVideoTrackQuality;
    }

    public void setSelectedVideoTrackQuality(int selectedVideoTrackQuality) {
        // Download was updated so we clear the cached size
        this.totalSizeCache = -1;
        this.selectedVideoTrackQuality = selectedVideoTrackQuality;
    }

    public int getSelectedTrickPlayTrackQuality() {
        return selectedTrickPlayTrackQuality;
    }

    public void setSelectedTrickPlayTrackQuality(int selectedTrickPlayTrackQuality) {
        // Download was updated so we clear the cached size
        this.totalSizeCache = -1;
        this.selectedTrickPlayTrackQuality = selectedTrickPlayTrackQuality;
    }

    /**
     * Returns the sorted tracks indices of which are to be downloaded.
     *
     * @return the selected audio tracks or null if none are selected
     */
    @Nullable
    public int[] getSelectedAudioTracks() {
        return selectedAudioTracks;
    }

    /**
     * Sets the audio tracks to be downloaded by passing an array of indices. The array is sorted in place.
     *
     * @param selectedAudioTracks the selected audio tracks or null if none are selected
     */
    public void setSelectedAudioTracks(@Nullable int[] selectedAudioTracks) {
        // The array is kept by reference and sorted in place, so the caller's array is reordered
        // too. binarySearch in getEstimatedSize and getNextDownloadChunk depends on it staying
        // sorted.
        this.selectedAudioTracks = selectedAudioTracks;
        // Download was updated so we clear the cached size
        this.totalSizeCache = -1;
        if (selectedAudioTracks != null) {
            Arrays.sort(selectedAudioTracks);
        }
    }

    /**
     * Returns the sorted track indices of which are to be downloaded.
     *
     * @return the selected subtitle tracks or null if none are selected
     */
    @Nullable
    public int[] getSelectedSubtitleTracks() {
        return selectedSubtitleTracks;
    }

    /**
     * Sets the set of subtitle tracks to be downloaded by passing an array of indices. The array is sorted in place.
     *
     * @param selectedSubtitleTracks the selected subtitle tracks or null if none are selected
     */
    public void setSelectedSubtitleTracks(@Nullable int[] selectedSubtitleTracks) {
        // Same rule as for audio: the stored array is the caller's, sorted in place, and must stay
        // sorted.
        this.selectedSubtitleTracks = selectedSubtitleTracks;
        // Download was updated so we clear the cached size
        this.totalSizeCache = -1;
        if (selectedSubtitleTracks != null) {
            Arrays.sort(selectedSubtitleTracks);
        }
    }

    @Nullable
    public String getLocalManifestUrl() {
        if (localManifestUrl != null && !localManifestUrl.startsWith("file://")) {
            return "file://" + localManifestUrl;
        } else {
            return localManifestUrl;
        }
    }

    void setLocalManifestUrl(@Nullable String manifestPath) {
        this.localManifestUrl = manifestPath;
    }

    int getContentType() {
        return contentType;
    }

    void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Nullable
    public DrmConfiguration getDrmConfiguration() {
        return drmConfiguration;
    }

    void setDrmConfiguration(@Nullable DrmConfiguration drmConfiguration) {
        this.drmConfiguration = drmConfiguration;
    }

    @Nullable
    DownloadChunk[] getChunks() {
        return chunks;
    }

    void setChunks(@NonNull DownloadChunk[] chunks) {
        this.totalSizeCache = -1;
        this.chunks = chunks;
    }

    /**
     * Appending keeps existing chunks ahead of new ones, which matters because
     * getNextDownloadChunk takes pending chunks in array order. Example: 3 existing and 2 new
     * chunks give a 5-element array with the new ones at positions 3 and 4.
     */
    void addChunks(@NonNull DownloadChunk[] newChunks) {
        if (newChunks != null) {
            if (chunks == null) {
                setChunks(newChunks);
            } else {
                // Merge the two arrays, the new chunks are appended
                DownloadChunk[] updatedChunks = new DownloadChunk[chunks.length + newChunks.length];
                System.arraycopy(chunks, 0, updatedChunks, 0, chunks.length);
                System.arraycopy(newChunks, 0, updatedChunks, chunks.length, newChunks.length);
                this.chunks = updatedChunks;
            }
            this.totalSizeCache = -1;
        }
    }

    /**
     * @return the current {@link State}.
     */
    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    /**
     * This method will return the estimated size of the complete download i.e.
     * all (sub) chunks and the video, audio (main) and text chunks of the currently
     * selected video quality, audio and text tracks to download.
     *
     * @return the estimated size in bytes.
     */
    public long getEstimatedSize() {
        // Estimates the full download size from the chunk list plus the selected per-track
        // downloads. It returns 0 while no chunk list exists, even if track downloads are already
        // set. The result is stored in totalSizeCache, which the selection setters and
        // setChunks/addChunks reset to -1.
        if (chunks == null) {
            return 0;
        }
        // A cached value of 0 is valid and is returned without recomputing; only -1 forces a new
        // sum.
        if (this.totalSizeCache >= 0) {
            return this.totalSizeCache;
        }
        int videoTrackIndex = getSelectedVideoTrackQuality();
        int trickTrackIndex = getSelectedTrickPlayTrackQuality();
        // binarySearch below only works on arrays sorted in ascending order, which the selection
        // setters ensure. An unsorted array could miss selected tracks.
        int[] audioTrackIndices = getSelectedAudioTracks();
        int[] textTrackIndices = getSelectedSubtitleTracks();
        long totalSize = 0;
        // Media types: 0 video, 1 audio, 2 subtitle; type 3 chunks always count
        for (DownloadChunk chunk : chunks) {
            // Chunks with a negative length add nothing to the estimate.
            if (chunk.length < 0) {
                // We ignore chunks with negative sizes
                continue;
            }
            // A video chunk counts when it belongs to either the selected video quality or the
            // selected trick play quality.
            if (chunk.mediaType == 0 &&
                    chunk.trackIndex == videoTrackIndex) {
                totalSize += chunk.length;
            } else if (chunk.mediaType == 0 &&
                    chunk.trackIndex == trickTrackIndex) {
                totalSize += chunk.length;
            } else if (chunk.mediaType == 1 &&
                    audioTrackIndices != null &&
                    Arrays.binarySearch(audioTrackIndices, chunk.trackIndex) >= 0) {
                totalSize += chunk.length;
            } else if (chunk.mediaType == 2 &&
                    textTrackIndices != null &&
                    Arrays.binarySearch(textTrackIndices, chunk.trackIndex) >= 0) {
                totalSize += chunk.length;
            } else if (chunk.mediaType == 3) {
                // Type 3 chunks count regardless of selection. Type 4 chunks are not counted here,
                // although getNextDownloadChunk always schedules them.
                totalSize += chunk.length;
            }
        }
        int videoTrackQualityIndex = getSelectedVideoTrackQuality();
        // The selected quality indexes videoTrackDownloads by position while the bound check uses
        // videoTrackQualities.length, so both arrays must have the same order and length.
        if (videoTrackQualities != null && videoTrackDownloads != null && videoTrackQualityIndex >= 0 && videoTrackQualityIndex < videoTrackQualities.length) {
            TrackDownload trackDownload = videoTrackDownloads[videoTrackQualityIndex];
            totalSize += trackDownload.size;
        }
        int trickPlayQualityIndex = getSelectedTrickPlayTrackQuality();
        // Same positional rule as for video: trickPlayTrackDownloads must line up with
        // trickPlayTrackQualities.
        if (trickPlayTrackQualities != null && trickPlayTrackDownloads != null && trickPlayQualityIndex >= 0 && trickPlayQualityIndex < trickPlayTrackQualities.length) {
            TrackDownload trackDownload = trickPlayTrackDownloads[trickPlayQualityIndex];
            totalSize += trackDownload.size;
        }
        if (audioTrackIndices != null && audioTrackDownloads != null) {
            // Audio and subtitle downloads are matched by trackIndex, not by position. Selected
            // indices without a matching download are skipped.
            for (int idx : audioTrackIndices) {
                TrackDownload trackDownload = findSelectedTrack(audioTrackDownloads, idx);
                if(trackDownload == null) {
                    continue;
                }
                totalSize += trackDownload.size;
            }
        }
        if (textTrackIndices != null && subtitleTrackDownloads != null) {
            for (int idx : textTrackIndices) {
                TrackDownload trackDownload = findSelectedTrack(subtitleTrackDownloads, idx);
                if(trackDownload == null) {
                    continue;
                }
                totalSize += trackDownload.size;
            }
        }
        this.totalSizeCache = totalSize;
        return totalSize;
    }

    /**
     * Linear search returning the first download whose trackIndex equals trackIdx, or null when
     * tracks is null or nothing matches.
     */
    private TrackDownload findSelectedTrack(TrackDownload[] tracks, int trackIdx) {
        if(tracks == null) {
            return null;
        }
        TrackDownload trackDownload = null;
        for (int i = 0; i < tracks.length && trackDownload == null; i++) {
            TrackDownload track = tracks[i];
            if (track.trackIndex == trackIdx) {
                trackDownload = track;
            }
        }
        return trackDownload;
    }

    public long getSize(int type, int index) {
        return getSize(type, index, false);
    }

    /**
     * Returns the estimated size of a specific media type and index
     * @param type the media type
     * @param index  the index within the media type
     * @param trickPlay a boolean flag that identifies whether the specified track is a 'trickplay' stream or normal video stream
     * @return the estimated size.
     */
    public long getSize(int type, int index, boolean trickPlay) {
        // Per-track downloads are preferred, and the first chunk with matching type and index is
        // the fallback. It returns 0 when there is no chunk list or nothing matches. For type 0
        // the index is a position in the video or trick play downloads; for types 1 and 2 it is a
        // trackIndex.
        if (chunks == null) {
            return 0;
        }
        // Media types: 0 video, 1 audio, 2 subtitle
        if (type == 0 && videoTrackDownloads != null && index < videoTrackDownloads.length && !trickPlay) {
            return videoTrackDownloads[index].size;
        }
        if (type == 0 && trickPlayTrackDownloads != null && index < trickPlayTrackDownloads.length && trickPlay) {
            return trickPlayTrackDownloads[index].size;
        } else if (type == 1) {
            TrackDownload trackDownload = findSelectedTrack(audioTrackDownloads, index);
            if (trackDownload != null) {
                return trackDownload.size;
            }
        } else if (type == 2) {
            TrackDownload trackDownload = findSelectedTrack(subtitleTrackDownloads, index);
            if (trackDownload != null) {
                return trackDownload.size;
            }
        }
        // The fallback returns the chunk length as stored, which can be negative.
        for (DownloadChunk chunk : chunks) {
            if (chunk.mediaType == type && chunk.trackIndex == index) {
                return chunk.length;
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------------
    // Public package scope API
    // ------------------------------------------------------------------------

    void setBytesDownloaded(long bytes) {
        // Negative input is stored as 0. Any call also switches getDownloadedSize from the chunk
        // sum to this value.
        this.bytesDownloaded = Math.max(0, bytes);
    }

    /**
     * Returns the next chunk which should be downloaded based on the following order:
     * <li>pending chunks of the download</li>
     * <li>video main</li>
     * <li>trick play</li>
     * <li>audio main</li>
     * <li>text main</li>
     * In case there is nothing left to download, this method returns null.
     *
     * @return the next chunk to download or null in case the download is complete.
     */
    DownloadChunk getNextDownloadChunk(DataSourceFactory dataSourceFactory) throws Exception {
        // Chunks already started or finished are skipped, so the same chunk keeps being returned
        // until it is marked started. Pending entries in the chunk list win over all per-track
        // chunks and are taken in array order. Returns null only when there is no chunk list or no
        // source has anything left.
        if (chunks == null) {
            return null;
        }
        int videoTrackIndex = getSelectedVideoTrackQuality();
        int[] audioTrackIndices = getSelectedAudioTracks();
        int[] textTrackIndices = getSelectedSubtitleTracks();
        // First find out if we have chunks (e.g. init/index) which need to be done
        for (DownloadChunk chunk : chunks) {
            if (chunk.finished || chunk.started) {
                continue;
            }
            // Chunks of media types 3 and 4 are always needed
            if (chunk.mediaType == 3 || chunk.mediaType == 4) {
                return chunk;
            }
            if (chunk.mediaType == 0 &&
                    chunk.trackIndex == videoTrackIndex) {
                return chunk;
            } else if (chunk.mediaType == 0 &&
                    chunk.trackIndex == selectedTrickPlayTrackQuality) {
                return chunk;
            } else if (audioTrackIndices != null &&
                    chunk.mediaType == 1 &&
                    Arrays.binarySearch(audioTrackIndices, chunk.trackIndex) >= 0) {
                return chunk;
            } else if (textTrackIndices != null &&
                    chunk.mediaType == 2 &&
                    Arrays.binarySearch(textTrackIndices, chunk.trackIndex) >= 0) {
                return chunk;
            }
        }
        int videoTrackQualityIndex = getSelectedVideoTrackQuality();
        // Resolve tracks and DownloadChunks

        // Main video chunk
        if (videoTrackQualities != null && videoTrackDownloads != null && videoTrackQualityIndex >= 0 && videoTrackQualityIndex < videoTrackQualities.length) {
            TrackDownload trackDownload = videoTrackDownloads[videoTrackQualityIndex];
            DownloadChunk chunk = trackDownload.getNextChunk(this, dataSourceFactory);
            if (chunk != null) {
                return chunk;
            }
        }
        // trick stream
        int trickQuality = getSelectedTrickPlayTrackQuality();
        if (trickPlayTrackQualities != null && trickPlayTrackDownloads != null && trickQuality >= 0 && trickQuality < trickPlayTrackQualities.length) {
            TrackDownload trackDownload = trickPlayTrackDownloads[trickQuality];
            DownloadChunk chunk = trackDownload.getNextChunk(this, dataSourceFactory);
            if (chunk != null) {
                return chunk;
            }
        }
        // Main audio chunks
        if (audioTrackIndices != null && audioTrackDownloads != null) {
            // Audio tracks are visited in ascending track index because the selection array is
            // sorted. Each track is drained before the next one is asked.
            for (int idx : audioTrackIndices) {
                TrackDownload trackDownload = findSelectedTrack(audioTrackDownloads, idx);
                if (trackDownload != null) {
                    DownloadChunk chunk = trackDownload.getNextChunk(this, dataSourceFactory);
                    if (chunk != null) {
                        return chunk;
                    }
                } else {
                    // A selected track with no download is logged and skipped instead of failing
                    // the download.
                    Log.e(TAG, "Unable to find audio track with track index " + idx);
                }
            }
        }

        // Text tracks
        if (textTrackIndices != null && subtitleTrackDownloads != null) {
            for (int idx : textTrackIndices) {
                TrackDownload trackDownload = findSelectedTrack(subtitleTrackDownloads, idx);
                // Find text track within subDownloads
                if (trackDownload != null) {
                    // Text tracks embedded in another track group (embeddedTrackGroupIndex other
                    // than -1) get no chunks of their own. Only standalone text tracks are
                    // fetched, and a null trackGroups counts as standalone.
                    if (trackDownload.trackGroups == null || trackDownload.trackGroups.get(trackDownload.originalTrackGroupIndex).embeddedTrackGroupIndex == -1) {
                        DownloadChunk chunk = trackDownload.getNextChunk(this, dataSourceFactory);
                        if (chunk != null) {
                            return chunk;
                        }
                    }
                } else {
                    Log.e(TAG, "Unable to find text track with track index " + idx);
                }
            }
        }
        return null;
    }

    /**
     * @return a boolean that identifies whether a Drm License has already been loaded
     */
    boolean drmLicenseLoaded() {
        // True only when an offline id is set and the default key store holds an entry for it.
        return drmConfiguration != null &&
                drmConfiguration.offlineId != null &&
                PlayerSDK.DEFAULT_KEY_STORE.get(drmConfiguration.offlineId) != null;
    }

    /**
     * Returns the first track with the given track index, or null when tracks is null or nothing
     * matches.
     */
    private Track getTrackByIndex(Track[] tracks, int index) {
        Track selectedTrack = null;
        if (tracks != null) {
            for (int i = 0; i < tracks.length && selectedTrack == null; i++) {
                Track track = tracks[i];
                if (track.getTrackIndex() == index) {
                    selectedTrack = track;
                }
            }
        }
        return selectedTrack;
    }

    /**
     * Maps the selected quality position to that quality's original track index. Returns -1 when
     * nothing is selected or the selection is out of range.
     */
    int getSelectedVideoTrackQualityOriginal() {
        if (videoTrackQualities != null &&
                videoTrackQualities.length > selectedVideoTrackQuality &&
                selectedVideoTrackQuality >= 0) {
            return videoTrackQualities[selectedVideoTrackQuality].getOriginalTrackIndex();
        }
        return -1;
    }

    /**
     * Same mapping for trick play, with -1 under the same conditions.
     */
    int getSelectedTrickPlayTrackQualityOriginal() {
        if (trickPlayTrackQualities != null &&
                trickPlayTrackQualities.length > selectedTrickPlayTrackQuality &&
                selectedTrickPlayTrackQuality >= 0) {
            return trickPlayTrackQualities[selectedTrickPlayTrackQuality].getOriginalTrackIndex();
        }
        return -1;
    }

    /**
     * Returns null when there is no audio selection. Selected indices with no matching track are
     * dropped, so the result can be shorter than the selection, or empty.
     */
    Track[] getSelectedAudioTracksOriginal() {
        if (selectedAudioTracks == null) {
            return null;
        } else {
            List<Track> selectedTracksList = new ArrayList<>();
            int[] audioTracks = getSelectedAudioTracks();
            for (int track : audioTracks) {
                Track selectedTrack = getTrackByIndex(this.audioTracks, track);
                if (selectedTrack != null) {
                    selectedTracksList.add(selectedTrack);
                }
            }
            return selectedTracksList.toArray(new Track[selectedTracksList.size()]);
        }
    }

    Track[] getSelectedSubtitleTracksOriginal() {
        if (selectedSubtitleTracks == null) {
            return null;
        } else {
            List<Track> selectedTracksList = new ArrayList<>();
            int[] subtitleTracks = getSelectedSubtitleTracks();
            for (int track : subtitleTracks) {
                Track selectedTrack = getTrackByIndex(this.subtitleTracks, track);
                if (selectedTrack != null) {
                    selectedTracksList.add(selectedTrack);
                }
            }
            return selectedTracksList.toArray(new Track[selectedTracksList.size()]);
        }
    }

    /**
     * @return the next index available for chunks.
     */
    int generateChunkIndex() {
        // Post-increment: the first call returns 0, then 1, 2 and so on. The counter is a
        // non-transient field, so numbering continues from the serialized value.
        return lastChunkIndex++;
    }

    TrackDownload[] getVideoTrackDownloads() {
        return videoTrackDownloads;
    }

    void setVideoTrackDownloads(TrackDownload[] videoTrackDownloads) {
        this.videoTrackDownloads = videoTrackDownloads;
    }

    TrackDownload[] getTrickPlayTrackDownloads() {
        return trickPlayTrackDownloads;
    }

    void setTrickPlayTrackDownloads(TrackDownload[] trickPlayTrackDownloads) {
        this.trickPlayTrackDownloads = trickPlayTrackDownloads;
    }

    TrackDownload[] getAudioTrackDownloads() {
        return audioTrackDownloads;
    }

    void setAudioTrackDownloads(TrackDownload[] audioTrackDownloads) {
        this.audioTrackDownloads = audioTrackDownloads;
    }

    void setSubtitleTrackDownloads(TrackDownload[] textDownloads) {
        this.subtitleTrackDownloads = textDownloads;
    }

    void setSubtitleTrackDownloads(List<TrackDownload> textDownloads) {
        this.setSubtitleTrackDownloads(textDownloads.toArray(new TrackDownload[textDownloads.size()]));
    }

    public TrackDownload[] getSubtitleTrackDownloads() {
        return subtitleTrackDownloads;
    }

    /**
     * Getter for the {@link Bundle} containing the request header parameters of this download
     *
     * @return a Bundle that can be edited directly in order to change the request header parameters for this download
     */
    public Bundle getHeaderParams() {
        return headersBundle;
    }

    void setHeaderParams(Map<String, String> map) {
        fillBundleWithMap(headersBundle, map);
    }

    public void setHeaderParams(@Nullable Bundle newHeaderParams) {
        replaceBundleContents(headersBundle, newHeaderParams);
    }

    /**
     * Getter for the {@link Bundle} containing the request query parameters of this download
     *
     * @return a Bundle that can be edited directly in order to change the request query parameters for this download
     */
    public Bundle getQueryParams() {
        return queryParamsBundle;
    }

    void setQueryParams(Map<String, String> map) {
        fillBundleWithMap(queryParamsBundle, map);
    }

    public void setQueryParams(@Nullable Bundle newQueryParams) {
        replaceBundleContents(queryParamsBundle, newQueryParams);
    }

    /**
     * Clears the contents of the current Bundle and add the provided key-value pair entries
     *
     * @param currentBundle The bundle to be edited
     * @param updates       The new key-value pair entries for the provided {@code currentBundle}
     */

    private static void replaceBundleContents(Bundle currentBundle, @Nullable Bundle updates) {
        // Clearing first means a null or empty update empties the bundle. The getters hand out
        // this same bundle, so anyone holding it sees the change.
        currentBundle.clear();
        if (updates == null || updates.size() <= 0) {
            return;
        }
        currentBundle.putAll(updates);
    }

    /**
     * Clears the contents of the current Bundle and add the provided key-value pair entries
     *
     * @param currentBundle The bundle to be edited
     * @param updates       The new key-value pair entries for the provided {@code currentBundle}
     */
    private static void fillBundleWithMap(Bundle currentBundle, Map<String, String> updates) {
        // Entries with a null key or value are left out. As in replaceBundleContents, a null or
        // empty map clears the bundle.
        currentBundle.clear();
        if (updates == null || updates.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> update : updates.entrySet()) {
            if (update.getKey() != null && update.getValue() != null) {
                currentBundle.putString(update.getKey(), update.getValue());
            }
        }
    }

    // ------------------------------------------------------------------------
    // Override methods
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        // Compares identity, selections, track lists, local paths and chunks. State, byte
        // counters, DRM configuration, content type and the header and query bundles are ignored.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Download that = (Download) o;
        // Only check parameters which are destined to be equal
        if (selectedVideoTrackQuality != that.selectedVideoTrackQuality) {
            return false;
        }
        if (selectedTrickPlayTrackQuality != that.selectedTrickPlayTrackQuality) {
            return false;
        }
        if (!id.equals(that.id)) {
            return false;
        }
        if (remoteUrl != null ? !remoteUrl.equals(that.remoteUrl) : that.remoteUrl != null) {
            return false;
        }
        if (!localBaseFolder.equals(that.localBaseFolder)) {
            return false;
        }
        if (!Arrays.equals(audioTracks, that.audioTracks)) {
            return false;
        }
        if (!Arrays.equals(subtitleTracks, that.subtitleTracks)) {
            return false;
        }
        if (!Arrays.equals(videoTrackQualities, that.videoTrackQualities)) {
            return false;
        }
        if (!Arrays.equals(trickPlayTrackQualities, that.trickPlayTrackQualities)) {
            return false;
        }
        if (!Arrays.equals(selectedAudioTracks, that.selectedAudioTracks)) {
            return false;
        }
        if (!Arrays.equals(selectedSubtitleTracks, that.selectedSubtitleTracks)) {
            return false;
        }
        if (localManifestUrl != null ? !localManifestUrl.equals(that.localManifestUrl) : that.localManifestUrl != null) {
            return false;
        }
        return Arrays.equals(chunks, that.chunks);

    }

    /**
     * Built from the same fields as equals; both must change together to stay consistent.
     */
    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + (remoteUrl != null ? remoteUrl.hashCode() : 0);
        result = 31 * result + localBaseFolder.hashCode();
        result = 31 * result + Arrays.hashCode(audioTracks);
        result = 31 * result + Arrays.hashCode(subtitleTracks);
        result = 31 * result + Arrays.hashCode(videoTrackQualities);
        result = 31 * result + Arrays.hashCode(trickPlayTrackQualities);
        result = 31 * result + Arrays.hashCode(selectedAudioTracks);
        result = 31 * result + Arrays.hashCode(selectedSubtitleTracks);
        result = 31 * result + selectedVideoTrackQuality;
        result = 31 * result + selectedTrickPlayTrackQuality;
        result = 31 * result + (localManifestUrl != null ? localManifestUrl.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(chunks);
        return result;
    }

    @Override
    public String toString() {
        // Header and query parameters are left out of the text.
        return "Download{" +
                "id='" + id + '\'' +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", state=" + state +
                ", localBaseFolder=" + localBaseFolder +
                '}';
    }

    /**
     * Source-retained only, so nothing checks values at runtime and setState accepts any int.
     */
    @IntDef(value = {
            STATE_QUEUED,
            STATE_LOADING,
            STATE_DONE,
            STATE_ERROR,
            STATE_IDLE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

}
