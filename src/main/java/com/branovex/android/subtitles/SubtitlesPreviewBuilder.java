package com.branovex.android.subtitles;

/**
 * Builds previews of subtitles styles ({@code PlayerSDK.SUBTITLE_PREVIEW_BUILDER}).
 */
public interface SubtitlesPreviewBuilder {
}
