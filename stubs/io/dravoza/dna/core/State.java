// Stand-in for the dravoza DNA (P2P delivery) SDK: only the members the app calls; not the real library.
package io.dravoza.dna.core;

public enum State {
    STARTING("Starting"),
    RUNNING("Running"),
    TERMINATED("Terminated");

    private final String description;

    State(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
