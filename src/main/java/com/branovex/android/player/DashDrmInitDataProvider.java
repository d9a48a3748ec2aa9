/*
 * Reads a DASH manifest through the given data source, lets the optional modifier rewrite its
 * bytes, and parses the result. It then returns the DRM init data of the first period's video and
 * audio sets. When there are no periods, both values are null; a missing set, an empty set or a
 * format without init data gives null for that side only.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.util.Pair;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads the DRM init data of a DASH content from its manifest: the video init data first, the
 * audio init data second (each from the first representation of the first period's set).
 */
class DashDrmInitDataProvider implements PlayerPlugin.DrmInitDataProvider {
    private final ManifestModifier modifier;

    DashDrmInitDataProvider(ManifestModifier modifier) {
        this.modifier = modifier;
    }

    @Override
    public Pair<DrmInitData, DrmInitData> getDrmInitData(DataSource dataSource, String contentUrl) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            dataSource.open(new DataSpec(Uri.parse(contentUrl)));
            byte[] buffer = new byte[4096];
            int read;
            // read returns a byte count until it returns RESULT_END_OF_INPUT, so the whole
            // manifest ends up in out.
            while ((read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The data source is closed even when opening or reading throws.
            dataSource.close();
        }
        // The modifier sees the same bytes and URL that playback would parse, so the init data
        // comes from the manifest as modified.
        byte[] bytes = modifier != null ? modifier.modify(contentUrl, out.toByteArray()) : out.toByteArray();
        DashManifest manifest = new MPDParser(false, false, 0, C.TIME_UNSET, 0).parse(Uri.parse(contentUrl), new ByteArrayInputStream(bytes));
        if (manifest.getPeriodCount() == 0) {
            return Pair.create(null, null);
        }
        Period period = manifest.getPeriod(0);
        // The pair's first value is the video init data and its second is the audio init data.
        return Pair.create(initData(period, C.TRACK_TYPE_VIDEO), initData(period, C.TRACK_TYPE_AUDIO));
    }

    private static DrmInitData initData(Period period, int type) {
        // getAdaptationSetIndex returns -1 when the period has no set of this track type.
        int index = period.getAdaptationSetIndex(type);
        if (index == -1) {
            return null;
        }
        AdaptationSet set = period.adaptationSets.get(index);
        // Only the first representation is checked; its format's drmInitData may itself be null.
        return set.representations.isEmpty() ? null : set.representations.get(0).format.drmInitData;
    }
}
