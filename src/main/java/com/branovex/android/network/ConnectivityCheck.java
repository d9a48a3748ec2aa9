package com.branovex.android.network;

/**
 * Checks whether the device can reach the network.
 */
public interface ConnectivityCheck {
    boolean isConnected();
}
