// Stand-in for the Snowplow Android tracker: only the members front end B calls; not the real library.
package com.snowplowanalytics.snowplow.event;

public class Background extends Event {
}
