// Stand-in for the analytics library's MapBuilder, which no registry here serves: it gathers the
// fields of one hit, which EasyTracker.send then logs.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("hitType", "event");
        builder.fields.put("category", category);
        builder.fields.put("action", action);
        builder.fields.put("label", label);
        if (value != null) {
            builder.fields.put("value", value.toString());
        }
        return builder;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<String, String>(fields);
    }
}
