// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the Widevine CAS session manager (fork): keeps the CAS licences by licence URL; not a player.
package com.google.android.exoplayer2.cas;

import java.util.HashMap;
import java.util.Map;

public class WvCasSessionManager<T> {
  private final Map<String, byte[]> licenses = new HashMap<>();

  public void storeLicense(String licenseUrl, byte[] license) {
    licenses.put(licenseUrl, license);
  }

  public void removeLicense(String licenseUrl) {
    licenses.remove(licenseUrl);
  }
}
