// Stand-in for Google Maps' CircleOptions: a circle the app draws on the map.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private LatLng center;
    /**
     * Defaults to 0 here; the real default stroke is black.
     */
    private int strokeColor;
    private double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
