/*
 * Turns each metadata batch from the renderer into a list of its entries and fires that list
 * through the controller's player listeners.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the metadata renderer's output to the controller's metadata listeners.
 */
class MetadataRendererOutput implements MetadataOutput {
    private final PlayerController controller;

    MetadataRendererOutput(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onMetadata(Metadata metadata) {
        // Entries are copied in index order; a batch with no entries still fires, with an empty
        // list.
        List<Metadata.Entry> entries = new ArrayList<>(metadata.length());
        for (int i = 0; i < metadata.length(); i++) {
            entries.add(metadata.get(i));
        }
        controller.playerListeners.fireMetadata(entries);
    }
}
