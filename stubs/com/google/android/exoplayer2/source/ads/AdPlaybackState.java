// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the ad groups of a period, immutable; not a player.
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.util.Arrays;

public final class AdPlaybackState {
  public static final int AD_STATE_UNAVAILABLE = 0;
  public static final int AD_STATE_AVAILABLE = 1;
  public static final int AD_STATE_PLAYED = 3;

  public static final class AdGroup {
    public final int count;
    public final Uri[] uris;
    public final int[] states;
    public final long[] durationsUs;

    public AdGroup() {
      this(-1, new int[0], new Uri[0], new long[0]);
    }

    private AdGroup(int count, int[] states, Uri[] uris, long[] durationsUs) {
      this.count = count; this.states = states; this.uris = uris; this.durationsUs = durationsUs;
    }

    AdGroup withAdCount(int count) {
      int[] s = Arrays.copyOf(states, count);
      long[] d = Arrays.copyOf(durationsUs, count);
      for (int i = durationsUs.length; i < count; i++) d[i] = C.TIME_UNSET;
      return new AdGroup(count, s, Arrays.copyOf(uris, count), d);
    }

    AdGroup withAdUri(Uri uri, int index) {
      Uri[] u = Arrays.copyOf(uris, Math.max(count, index + 1));
      int[] s = Arrays.copyOf(states, u.length);
      u[index] = uri;
      s[index] = AD_STATE_AVAILABLE;
      long[] d = durationsUs.length < u.length ? Arrays.copyOf(durationsUs, u.length) : durationsUs;
      return new AdGroup(count, s, u, d);
    }

    AdGroup withAdState(int state, int index) {
      int[] s = Arrays.copyOf(states, Math.max(states.length, index + 1));
      s[index] = state;
      return new AdGroup(count, s, uris, durationsUs);
    }

    AdGroup withAdDurationsUs(long[] durationsUs) {
      return new AdGroup(count, states, uris, durationsUs);
    }
  }

  public static final AdPlaybackState NONE = new AdPlaybackState();

  public final int adGroupCount;
  public final long[] adGroupTimesUs;
  public final AdGroup[] adGroups;

  public AdPlaybackState(long... adGroupTimesUs) {
    this.adGroupTimesUs = adGroupTimesUs;
    this.adGroupCount = adGroupTimesUs.length;
    this.adGroups = new AdGroup[adGroupCount];
    for (int i = 0; i < adGroupCount; i++) adGroups[i] = new AdGroup();
  }

  private AdPlaybackState(long[] adGroupTimesUs, AdGroup[] adGroups) {
    this.adGroupTimesUs = adGroupTimesUs;
    this.adGroupCount = adGroupTimesUs.length;
    this.adGroups = adGroups;
  }

  public AdPlaybackState withAdCount(int adGroupIndex, int adCount) {
    AdGroup[] g = Arrays.copyOf(adGroups, adGroups.length);
    g[adGroupIndex] = adGroups[adGroupIndex].withAdCount(adCount);
    return new AdPlaybackState(adGroupTimesUs, g);
  }

  public AdPlaybackState withAdUri(int adGroupIndex, int adIndexInAdGroup, Uri uri) {
    AdGroup[] g = Arrays.copyOf(adGroups, adGroups.length);
    g[adGroupIndex] = g[adGroupIndex].withAdUri(uri, adIndexInAdGroup);
    return new AdPlaybackState(adGroupTimesUs, g);
  }

  public AdPlaybackState withPlayedAd(int adGroupIndex, int adIndexInAdGroup) {
    AdGroup[] g = Arrays.copyOf(adGroups, adGroups.length);
    g[adGroupIndex] = g[adGroupIndex].withAdState(AD_STATE_PLAYED, adIndexInAdGroup);
    return new AdPlaybackState(adGroupTimesUs, g);
  }

  public AdPlaybackState withAdDurationsUs(long[][] adDurationUs) {
    AdGroup[] g = Arrays.copyOf(adGroups, adGroups.length);
    for (int i = 0; i < adGroupCount; i++) g[i] = g[i].withAdDurationsUs(adDurationUs[i]);
    return new AdPlaybackState(adGroupTimesUs, g);
  }

  /** The index of the ad group at or before the position that still has ads to play, or C.INDEX_UNSET. */
  public int getAdGroupIndexForPositionUs(long positionUs) {
    int index = adGroupTimesUs.length - 1;
    while (index >= 0 && (adGroupTimesUs[index] == C.TIME_END_OF_SOURCE || adGroupTimesUs[index] > positionUs)) {
      index--;
    }
    return index >= 0 && hasUnplayedAds(adGroups[index]) ? index : C.INDEX_UNSET;
  }

  private static boolean hasUnplayedAds(AdGroup group) {
    // Only the played state counts as done here, while ExoPlayer's ad group also treats skipped
    // and failed ads as having nothing left to play.
    if (group.count == -1) return true;
    for (int i = 0; i < group.count; i++) {
      if (i >= group.states.length || group.states[i] != AD_STATE_PLAYED) return true;
    }
    return false;
  }

  @Nullable public Uri getAdUri(int adGroupIndex, int adIndex) {
    AdGroup g = adGroups[adGroupIndex];
    return adIndex < g.uris.length ? g.uris[adIndex] : null;
  }
}
