/*
 * Reports a connection only when the system has an active, connected network and a fixed public
 * host name resolves through DNS. A local network without working name resolution therefore counts
 * as disconnected.
 */
package com.branovex.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;

/**
 * Connectivity check: an active network, and the host name of Google's public DNS resolves.
 */
public class GoogleDNSConnectivityCheck implements ConnectivityCheck {
    private static final String HOST = "dns.google";
    private final ConnectivityManager connectivityManager;

    public GoogleDNSConnectivityCheck(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isConnected() {
        // A missing ConnectivityManager is handled like having no active network.
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return false;
        }
        try {
            // This blocks on a DNS lookup; any exception from it, such as an unknown host, is
            // reported as not connected.
            return InetAddress.getByName(HOST) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
