// Stand-in for the Snowplow Android tracker: only the members front end B calls; not the real library.
package com.snowplowanalytics.snowplow.event;

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;
import java.util.ArrayList;
import java.util.List;

/** An event with the context entities attached to it. */
public abstract class Event {
    private final List<SelfDescribingJson> entities = new ArrayList<>();

    public List<SelfDescribingJson> getEntities() { return entities; }
}
