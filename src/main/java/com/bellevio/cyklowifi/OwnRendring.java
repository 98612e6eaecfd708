/*
 * Customises how a single, unclustered CkdWifi item is drawn as a marker on a clustered map.
 */
package com.bellevio.cyklowifi;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class OwnRendring extends DefaultClusterRenderer<CkdWifi> {

    public OwnRendring(Context context, GoogleMap map, ClusterManager<CkdWifi> clusterManager) {
        super(context, map, clusterManager);

    }

    /**
     * Sets an orange default pin, the SSID as title and the item's toString text as snippet, then
     * hands the options to the base renderer.
     */
    @Override
    protected void onBeforeClusterItemRendered(CkdWifi item, MarkerOptions markerOptions) {

        markerOptions.snippet(item.toString());
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
        markerOptions.title(item.getSsid());
        super.onBeforeClusterItemRendered(item, markerOptions);
    }


}
