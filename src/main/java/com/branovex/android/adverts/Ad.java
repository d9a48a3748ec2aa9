package com.branovex.android.adverts;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

/**
 * Mutable value holder. equals and hashCode cover every field, including adPod, so changing any
 * field after storing an Ad in a hash-based collection changes its hash.
 */
public class Ad {

    /**
     * The position of this Ad.
     */
    public int position;

    /**
     * The expected duration of this Ad in ms.
     */
    public long durationMs = C.TIME_UNSET;

    /**
     * The position of this Ad in ms.
     */
    public long positionMs = C.TIME_UNSET;

    /**
     * The Ad identifier, if any.
     */
    public String id;

    /**
     * The title of this Ad, if any.
     */
    public String title;

    /**
     * The Stream Type that this Ad was built from. See ExoPlayer's <code>Util.inferContentType</code> for a list of possible values.
     */
    public int streamType;

    /**
     * The player type to be used when playing this Ad.
     */
    public int playerType;

    /**
     * The Ad server URI that was used to generate this Ad, if any.
     */
    public Uri adTagUri;

    /**
     * The direct asset URI that was used to generate this Ad, if any.
     */
    public Uri adAssetUri;

    /**
     * The offset after which skipping this Ad is allowed.
     */
    public double skipTimeOffset;

    /**
     * The bitrate to use for this Ad.
     */
    public int bitrate;

    /**
     * Set to true if skipping this ad should be allowed, false otherwise.
     */
    public boolean isSkippable;

    /**
     * Set to true if the UI should be disabled while playing this Ad.
     */
    public boolean isUiDisabled;

    /**
     * Contains metadata about the pod that this Ad belongs to.
     */
    public final AdPodData adPod = new AdPodData();

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + Integer.valueOf(position).hashCode();
        // The long times are boxed as Double for hashing only. Equal longs always give equal
        // Double hashes, so this stays consistent with the == comparison in equals.
        result = 31 * result + Double.valueOf(durationMs).hashCode();
        result = 31 * result + Double.valueOf(positionMs).hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + Integer.valueOf(streamType).hashCode();
        result = 31 * result + Integer.valueOf(playerType).hashCode();
        result = 31 * result + (adTagUri != null ? adTagUri.hashCode() : 0);
        result = 31 * result + (adAssetUri != null ? adAssetUri.hashCode() : 0);
        result = 31 * result + Double.valueOf(skipTimeOffset).hashCode();
        result = 31 * result + Integer.valueOf(bitrate).hashCode();
        result = 31 * result + Boolean.valueOf(isSkippable).hashCode();
        result = 31 * result + Boolean.valueOf(isUiDisabled).hashCode();
        // AdPodData defines value equality, so two Ads with equal pod fields hash alike.
        result = 31 * result + adPod.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass rules out equality between an Ad and any subclass instance, keeping
        // equals symmetric.
        if (obj == null || getClass() != obj.getClass()) return false;
        Ad ad = (Ad) obj;
        return position == ad.position
                && durationMs == ad.durationMs
                && positionMs == ad.positionMs
                && Util.areEqual(id, ad.id)
                && Util.areEqual(title, ad.title)
                && streamType == ad.streamType
                && playerType == ad.playerType
                && Util.areEqual(adTagUri, ad.adTagUri)
                && Util.areEqual(adAssetUri, ad.adAssetUri)
                && skipTimeOffset == ad.skipTimeOffset
                && bitrate == ad.bitrate
                && isSkippable == ad.isSkippable
                && isUiDisabled == ad.isUiDisabled
                && Util.areEqual(adPod, ad.adPod);
    }
}
