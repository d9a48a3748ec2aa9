// Stand-in for the Snowplow Android tracker: only the members front end B calls; not the real library.
package com.snowplowanalytics.snowplow.controller;

import com.snowplowanalytics.snowplow.event.Event;
import java.util.UUID;

public interface TrackerController {
    UUID track(Event event);
}
