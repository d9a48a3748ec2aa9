// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the DRM init data of a format (the fork keeps the key ids of each scheme); not a player.
package com.google.android.exoplayer2.drm;

import androidx.annotation.Nullable;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class DrmInitData {

  public static final class SchemeData {
    public final UUID uuid;
    @Nullable public final String licenseServerUrl;
    public final String mimeType;
    @Nullable public final byte[] data;
    /** Fork: the key ids of the scheme, if known. */
    @Nullable public String[] keyIds;

    public SchemeData(UUID uuid, String mimeType, @Nullable byte[] data) {
      this(uuid, null, mimeType, data);
    }

    public SchemeData(UUID uuid, @Nullable String licenseServerUrl, String mimeType, @Nullable byte[] data) {
      this.uuid = uuid;
      this.licenseServerUrl = licenseServerUrl;
      this.mimeType = mimeType;
      this.data = data;
    }

    public boolean hasData() { return data != null; }
  }

  @Nullable public final String schemeType;
  public final int schemeDataCount;
  private final SchemeData[] schemeDatas;

  public DrmInitData(@Nullable String schemeType, SchemeData... schemeDatas) {
    this.schemeType = schemeType;
    this.schemeDatas = schemeDatas;
    this.schemeDataCount = schemeDatas.length;
  }

  public DrmInitData(List<SchemeData> schemeDatas) {
    this(null, schemeDatas.toArray(new SchemeData[0]));
  }

  public SchemeData get(int index) { return schemeDatas[index]; }

  @Override public boolean equals(@Nullable Object o) {
    return o instanceof DrmInitData && Arrays.equals(schemeDatas, ((DrmInitData) o).schemeDatas);
  }

  @Override public int hashCode() { return Arrays.hashCode(schemeDatas); }
}
