// Stand-in for Firebase Dynamic Links: only the members the front ends call; not the real library.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) { this.link = link; }

    public Uri getLink() { return link; }
}
