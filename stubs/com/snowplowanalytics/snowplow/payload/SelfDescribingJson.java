// Stand-in for the Snowplow Android tracker: only the members front end B calls; not the real library.
package com.snowplowanalytics.snowplow.payload;

import java.util.Map;

/** A schema name with its data. */
public class SelfDescribingJson {
    private final String schema;
    private final Object data;

    public SelfDescribingJson(String schema, Map<String, ?> data) {
        this.schema = schema;
        this.data = data;
    }

    public String getSchema() { return schema; }
    public Object getData() { return data; }
}
