/*
 * Signals a no-network message with one flag, which the no-argument constructor leaves false.
 */
package com.quadania.playvod.events;

public class ShowNoNetworkMessage {

    /**
     * Package-private and not final, so code in this package can still change it.
     */
    boolean disableMoveToMyMovies;

    public ShowNoNetworkMessage() {
    }

    public ShowNoNetworkMessage(boolean disableMoveToMyMovies) {
        this.disableMoveToMyMovies = disableMoveToMyMovies;
    }

    public boolean isDisableMoveToMyMovies() {
        return disableMoveToMyMovies;
    }
}
