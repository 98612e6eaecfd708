// Stand-in for Google Maps' GoogleMap, whose real renderer needs Google Play services. It draws
// nothing: it keeps the markers added to it and hands a shown marker its InfoWindowAdapter's window.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    private final List<Marker> markers = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** The markers now on the map (stand-in only: the real map shows them instead). */
    public List<Marker> getMarkers() {
        return markers;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        // With a null adapter, shown markers get no window here; the real map draws its default
        // title-and-snippet window.
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    /** The stand-in's camera never moves by itself, so the listener is only called by its owner. */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    }
}
