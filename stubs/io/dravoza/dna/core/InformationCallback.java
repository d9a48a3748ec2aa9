// Stand-in for the dravoza DNA (P2P delivery) SDK: only the members the app calls; not the real library.
package io.dravoza.dna.core;

public interface InformationCallback {
    /** The engine's state, bytes from the CDN, from peers and uploaded to peers, and the number of peers. */
    void onInformation(State state, long cdn, long dna, long upload, int peers);
}
