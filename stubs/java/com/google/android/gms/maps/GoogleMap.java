// Stand-in for Google Maps' GoogleMap (a renderer, not rebuilt here): keeps what the app puts on the map
// and lets tests act on it as a user would.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
    private LatLng cameraTarget;
    private float cameraZoom;
    private OnMapLongClickListener longClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap() {
    }

    /** Removes markers and circles; listeners and camera stay. */
    public void clear() {
        markers.clear();
        circles.clear();
    }

    /**
     * Applies at once here; the real map animates the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns the options here, where the real addCircle returns a Circle.
     */
    public CircleOptions addCircle(CircleOptions options) {
        circles.add(options);
        return options;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** For tests: the markers on the map, in the order added (a copy). */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** For tests: the circles on the map, in the order added (a copy). */
    public List<CircleOptions> getCircles() {
        return new ArrayList<CircleOptions>(circles);
    }

    /** For tests: the camera target, null until the first animateCamera. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** For tests: the camera zoom, 0 until an update sets one. */
    public float getCameraZoom() {
        return cameraZoom;
    }

    /** User action: a long press on the map at point. */
    public void longClick(LatLng point) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(point);
        }
    }

    /** User action: a tap on marker; returns the info window the adapter builds, or null. */
    public View showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) {
            return null;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        return view != null ? view : infoWindowAdapter.getInfoContents(marker);
    }

    /** User action: a tap on marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
