// Stand-in for Google Maps' Marker: a marker on the map, with an id unique in the process.
package com.google.android.gms.maps.model;

import java.util.concurrent.atomic.AtomicInteger;

public final class Marker {
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private final String id = "m" + COUNTER.getAndIncrement();
    private final MarkerOptions options;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.getTitle();
    }
}
