package com.branovex.android.player;

import com.google.android.exoplayer2.metadata.Metadata;
import java.util.List;

/**
 * Receives the metadata entries the metadata renderer outputs.
 */
public interface MetadataListener {
    void onMetadata(List<Metadata.Entry> entries);
}
