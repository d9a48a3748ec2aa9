// Stand-in for the dravoza DNA (P2P delivery) SDK: only the members the app calls; not the real library.
// Plain: it runs no peer-to-peer engine, so it moves no bytes and reports itself terminated.
package io.dravoza.dna.core;

public class DnaClient {
    public void fetchStats(InformationCallback callback) {
        callback.onInformation(State.TERMINATED, 0L, 0L, 0L, 0);
    }
}
