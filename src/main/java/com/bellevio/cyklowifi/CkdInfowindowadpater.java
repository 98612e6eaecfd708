/*
 * Supplies the map's marker popups from a single inflated mapmarket layout. getInfoWindow writes
 * the marker's title and snippet into the two text views and returns that same view each time, so
 * it replaces the whole default popup frame. getInfoContents only logs and returns null; the Maps
 * library calls it only when getInfoWindow returns null, which never happens here.
 */
package com.bellevio.cyklowifi;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class CkdInfowindowadpater implements GoogleMap.InfoWindowAdapter
{
    private static final String TAG = "com.bellevio.CkdInfowindow";
    private final View     mymarkerview;
    private TextView title;
    private TextView snippet;
    CkdInfowindowadpater(Context c)
    {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mymarkerview = inflater.inflate(R.layout.mapmarket, null);
         title = mymarkerview.findViewById(R.id.markerMac);
         snippet = mymarkerview.findViewById(R.id.markerSnippet);
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        render(marker,mymarkerview);

        return mymarkerview;
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        Log.e(TAG,"?????"+marker.toString());
        return null;
    }
    private void render(Marker marker, View view)
    {
        title.setText(marker.getTitle());
        snippet.setText(marker.getSnippet());
    }

}
