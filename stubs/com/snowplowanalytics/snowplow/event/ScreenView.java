// Stand-in for the Snowplow Android tracker: only the members front end B calls; not the real library.
package com.snowplowanalytics.snowplow.event;

public class ScreenView extends Event {
    private final String name;

    public ScreenView(String name) { this.name = name; }

    public String getName() { return name; }
}
