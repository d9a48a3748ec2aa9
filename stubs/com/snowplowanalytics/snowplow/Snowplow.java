// Stand-in for the Snowplow Android tracker (com.snowplowanalytics:snowplow-android-tracker): only the members front end B
// calls; not the real library. Plain: no tracker is ever created, so there is no default tracker and nothing is sent.
package com.snowplowanalytics.snowplow;

import com.snowplowanalytics.snowplow.controller.TrackerController;

public final class Snowplow {
    private static TrackerController defaultTracker;

    private Snowplow() {}

    public static TrackerController getDefaultTracker() { return defaultTracker; }
}
