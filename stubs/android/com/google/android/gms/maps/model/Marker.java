// Stand-in for Google Maps' Marker: a marker kept by the stand-in GoogleMap. Shown, it asks the
// map's InfoWindowAdapter for its window, as the real map does.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private View infoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public LatLng getPosition() {
        // The position is fixed at creation; the real marker can be moved with setPosition.
        return options.getPosition();
    }

    /** The marker's hue (stand-in only: the real marker shows it). */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        infoWindow = adapter == null ? null : adapter.getInfoWindow(this);
        if (adapter != null && infoWindow == null)
            infoWindow = adapter.getInfoContents(this);
    }

    /** The window shown by showInfoWindow (stand-in only: the real map draws it). */
    public View getInfoWindow() {
        return infoWindow;
    }

    public void remove() {
        map.getMarkers().remove(this);
    }

    @Override
    public String toString() {
        return "Marker[" + getTitle() + "]";
    }
}
