/*
 * Collects the content's tracks in four mutable lists and records which video format is playing.
 * Tracks are appended with the add methods. The getters return the live lists, so callers can
 * remove entries in place. setVideoFormat stores the played format and looks it up across every
 * quality of every video track.
 */
package com.branovex.android.player.models;

import com.google.android.exoplayer2.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of the content being played: video tracks with their qualities, audio, subtitle and
 * thumbnail tracks, and the quality of the video format being played.
 */
public class PlayerModel {
    private final List<VideoTrack> videoTracks = new ArrayList<>();
    private final List<AudioTrack> audioTracks = new ArrayList<>();
    private final List<SubtitleTrack> subtitleTracks = new ArrayList<>();
    private final List<ThumbnailDataTrack> thumbnailDataTracks = new ArrayList<>();
    /**
     * Null until setVideoFormat is called, and getCurrentVideoQuality returns null while it is
     * null.
     */
    private Format videoFormat;

    public List<VideoTrack> getVideoTracks() {
        return videoTracks;
    }

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return subtitleTracks;
    }

    public List<ThumbnailDataTrack> getThumbnailDataTracks() {
        return thumbnailDataTracks;
    }

    public void addVideoTrack(VideoTrack track) {
        videoTracks.add(track);
    }

    public void addAudioTrack(AudioTrack track) {
        audioTracks.add(track);
    }

    public void addSubtitleTrack(SubtitleTrack track) {
        subtitleTracks.add(track);
    }

    public void addThumbnailTrack(ThumbnailDataTrack track) {
        thumbnailDataTracks.add(track);
    }

    /**
     * Builds a new list on each call, keeping the order in which the subtitles were added.
     * Changing the returned list does not touch the model.
     */
    public List<SubtitleTrack> getSideloadedSubtitleTracks() {
        List<SubtitleTrack> out = new ArrayList<>();
        for (SubtitleTrack t : subtitleTracks) {
            if (t.isSideloaded()) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * Sets the video format being played and returns its quality, or null.
     */
    public VideoTrackQuality setVideoFormat(Format format) {
        this.videoFormat = format;
        return getCurrentVideoQuality();
    }

    /**
     * The quality whose format is the video format being played, or null.
     */
    public VideoTrackQuality getCurrentVideoQuality() {
        if (videoFormat == null) {
            return null;
        }
        // Searches tracks and qualities in insertion order and returns the first match, so when
        // two qualities share a format id the earlier one wins.
        for (VideoTrack track : videoTracks) {
            for (VideoTrackQuality q : track.getQualities()) {
                // Matches the very same Format object or, when the played format has an id, an
                // equal id. For example, a played format with id "3" matches a quality whose
                // format id is "3" even if the two Format objects differ. A played format with a
                // null id matches only by identity.
                if (q.getFormat() == videoFormat || (videoFormat.id != null && videoFormat.id.equals(q.getFormat().id))) {
                    return q;
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayerModel)) return false;
        PlayerModel m = (PlayerModel) o;
        // Thumbnail tracks count for equality, but the video format being played does not.
        return videoTracks.equals(m.videoTracks) && audioTracks.equals(m.audioTracks)
                && subtitleTracks.equals(m.subtitleTracks) && thumbnailDataTracks.equals(m.thumbnailDataTracks);
    }

    @Override
    public int hashCode() {
        // Hashes only the video and audio lists. Models that are equal have equal lists, so they
        // still hash alike.
        return videoTracks.hashCode() * 31 + audioTracks.hashCode();
    }
}
