// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a DASH adaptation set; not a player.
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.Collections;
import java.util.List;

public class AdaptationSet {
  public final int id;
  public final int type;
  public final List<Representation> representations;
  public final List<Descriptor> accessibilityDescriptors;
  public final List<Descriptor> supplementalProperties;

  public AdaptationSet(int id, int type, List<Representation> representations,
      List<Descriptor> accessibilityDescriptors, List<Descriptor> supplementalProperties) {
    this.id = id;
    this.type = type;
    this.representations = Collections.unmodifiableList(representations);
    // Null accessibility or supplemental lists throw here, unlike ExoPlayer, which stores empty
    // lists instead.
    this.accessibilityDescriptors = Collections.unmodifiableList(accessibilityDescriptors);
    this.supplementalProperties = Collections.unmodifiableList(supplementalProperties);
  }
}
