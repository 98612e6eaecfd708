// Stand-in for the marker clustering library's ClusterManager (the served library only works on
// the real map). It holds its items and draws every one through its renderer when the renderer is
// set and on each camera change; it groups none.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener {
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;

    public ClusterManager(Context context, GoogleMap map) {
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
        cluster();
    }

    public void cluster() {
        if (renderer != null)
            renderer.draw(items);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        cluster();
    }
}
