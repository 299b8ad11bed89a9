// Stand-in for Google Maps' BitmapDescriptor: a marker image, kept as a resource id (0 = default marker) and a hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
