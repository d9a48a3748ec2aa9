// Stand-in for the Snowplow Android tracker: only the members front end B calls; not the real library.
package com.snowplowanalytics.snowplow.event;

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;

public class SelfDescribing extends Event {
    private final SelfDescribingJson eventData;

    public SelfDescribing(SelfDescribingJson eventData) { this.eventData = eventData; }

    public SelfDescribingJson getEventData() { return eventData; }
}
