/*
 * Reads up to the first megabyte of a media file through the given data source, then scans those
 * bytes for boxes typed 'pssh' and wraps each whole box as scheme data. Both members of the
 * returned pair are the same object, and both are null when no usable box is found.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.util.Pair;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads the DRM init data of a progressive MP4 file: the 'pssh' boxes in its first megabyte. The
 * same init data serves video and audio.
 */
class ExtractorInitDataProvider implements PlayerPlugin.DrmInitDataProvider {
    private static final int MAX_BYTES = 1024 * 1024;

    @Override
    public Pair<DrmInitData, DrmInitData> getDrmInitData(DataSource dataSource, String contentUrl) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            dataSource.open(new DataSpec(Uri.parse(contentUrl), 0, MAX_BYTES, null));
            byte[] buffer = new byte[4096];
            int read;
            // Reading stops at end of input or once a megabyte is buffered, and the spec above
            // also asks for only that range.
            while (out.size() < MAX_BYTES && (read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Closes the source even when open or read throws.
            dataSource.close();
        }
        byte[] data = out.toByteArray();
        List<DrmInitData.SchemeData> schemes = new ArrayList<>();
        // Starts at 4 so the size field before the type fits; i + 28 keeps type, version/flags and
        // UUID in range.
        for (int i = 4; i + 28 <= data.length; i++) {
            if (data[i] == 'p' && data[i + 1] == 's' && data[i + 2] == 's' && data[i + 3] == 'h') {
                ByteBuffer box = ByteBuffer.wrap(data, i - 4, data.length - i + 4);
                int size = box.getInt();
                // A box smaller than 32 bytes, or one running past the buffered data, is skipped,
                // and the scan goes on from the next byte.
                if (size < 32 || i - 4 + size > data.length) {
                    continue;
                }
                // The system UUID sits 8 bytes after the type: 4 for the type, 4 for version and
                // flags.
                ByteBuffer uuid = ByteBuffer.wrap(data, i + 8, 16);
                byte[] pssh = new byte[size];
                System.arraycopy(data, i - 4, pssh, 0, size);
                schemes.add(new DrmInitData.SchemeData(new UUID(uuid.getLong(), uuid.getLong()), "video/mp4", pssh));
                // With the loop's i++, scanning resumes at i + size - 4, the first byte after this
                // box.
                i += size - 5;
            }
        }
        DrmInitData initData = schemes.isEmpty() ? null : new DrmInitData(schemes);
        return Pair.create(initData, initData);
    }
}
