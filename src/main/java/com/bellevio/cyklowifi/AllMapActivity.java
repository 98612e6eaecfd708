/*
 * Loads saved Wi-Fi records from JSON files and shows them as clustered markers on a satellite
 * map. onCreate reads either the single file named by the "ckdwifi" extra or every visible,
 * readable entry in the backup folder. getData parses each file's JSON array with Gson into
 * CkdWifi objects and collects them in AllWifi. setUpMapIfNeeded runs only after loading, so
 * setUpMap sees the complete list when it hands every record to a ClusterManager drawn by
 * OwnRendring with CkdInfowindowadpater popups. onResume calls setUpMapIfNeeded again, but its
 * non-null mMap guard keeps markers from being added twice.
 */
package com.bellevio.cyklowifi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.clustering.ClusterManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AllMapActivity extends FragmentActivity
{
    private String TAG = this.getClass().getCanonicalName();
    private GoogleMap mMap;
    private GoogleMapOptions options = new GoogleMapOptions();
    private Gson gson;
    private List<String> item = null;
    private List<String> path = null;
    CkdWifi wifi;
    String wifiJson;
    /**
     * Shared accumulator: getData appends to it and setUpMap reads it, so all loading has to
     * finish before the map is set up. Records from several files are simply concatenated,
     * duplicates included.
     */
    ArrayList<CkdWifi> AllWifi = new ArrayList<CkdWifi>();
    protected CkdFile ckdfile = CkdFile.getInstance();
    private TextView myPath;
    /**
     * WifiScanner/backup under CkdFile's storage base, built once at construction time. Like every
     * setPath call, this also moves the singleton's shared root there.
     */
    private File root = ckdfile.setPath("/WifiScanner/backup/");
    String fileName;
    JSONArray jsonarray;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        gson = new GsonBuilder().create();
        // Any extras at all select the single-file branch; if "ckdwifi" is absent the path passed
        // on is null, the read fails inside getData and is only logged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) //one file wanted
        {
            String wifiSingleFile = extras.getString("ckdwifi");
            Log.e(TAG, "One File wnated is " + wifiSingleFile);
            try
            {
                getData(wifiSingleFile);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Log.e(TAG,"Multiple File wnated ");
            item = new ArrayList<String>();
            path = new ArrayList<String>();
            File[] files = root.listFiles();
            // A missing backup folder lists as empty.
            if (files == null)
                files = new File[0];

            if (!root.equals(root))
            {
                item.add(root.getAbsolutePath());
                path.add(root.getAbsolutePath());
                item.add("../");
                path.add(root.getParent());
            }

            for (int i = 0; i < files.length; i++)
            {
                File file = files[i];
                // Hidden and unreadable entries are skipped. Directories are kept with a trailing
                // slash, so reading them later in getData fails and is only logged.
                if (!file.isHidden() && file.canRead())
                {
                    path.add(file.getPath());
                    if (file.isDirectory())
                        item.add(file.getName() + "/");
                    else
                        item.add(file.getName());
                }
            }
            // item, not path, drives loading: each name is joined back onto root. With two files
            // a.json and b.json this makes two getData calls whose records end up together in
            // AllWifi.
            for (int i=0;i<item.size();i++)
            {
                Log.e(">>>>> getItem >>>>>", item.get(i));
                try
                {
                    getData(root.getAbsolutePath() + "/" + item.get(i));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        setUpMapIfNeeded();
    }

    /**
     * Parses one file as a JSON array and converts each element through its string form into a
     * CkdWifi with Gson, appending it to AllWifi. Read and parse failures add nothing. A Gson
     * failure on a single element is not caught here.
     */
    private void getData(String filePath) throws JSONException
    {
        JSONArray jsonarray = null;
        try
        {
            String content = CkdFile.readFile(filePath);
            jsonarray = new JSONArray(content);
        }
        catch (Exception e)
        {
            Log.e(">>/!!/>>>", e.toString());
        }
        // unreadable or invalid file: nothing to add
        if (jsonarray == null)
            return;
        for (int jar = 0; jar < jsonarray.length(); jar++)
        {
            String json = jsonarray.get(jar).toString();
            CkdWifi r = gson.fromJson(json, CkdWifi.class);
            AllWifi.add(r);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded()
    {
        // mMap stays null until the fragment yields a map. So setUpMap runs at most once per
        // activity instance, and a later resume retries if the map was not ready the first time.
        if (mMap == null)
        {
            options.mapType(GoogleMap.MAP_TYPE_SATELLITE)
                    .compassEnabled(false)
                    .rotateGesturesEnabled(false)
                    .tiltGesturesEnabled(false);
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if (mMap != null)
            {
                setUpMap();
            }
        }
    }

    private void setUpMap()
    {
        // Registered below as the camera-change listener so the manager can recluster when the
        // view moves. Items are added before the custom renderer is set.
        ClusterManager<CkdWifi> clusterManager = new ClusterManager<CkdWifi>(this, mMap);
        CkdInfowindowadpater infowindow = new CkdInfowindowadpater(getApplicationContext());
        mMap.setInfoWindowAdapter(infowindow);
        mMap.setOnCameraChangeListener(clusterManager);
        Log.e(TAG, "Allwifi = " + AllWifi.size());
        for (CkdWifi w : AllWifi)
        {
            clusterManager.addItem(w);
        }
        clusterManager.setRenderer(new OwnRendring(getApplicationContext(), mMap, clusterManager));
    }
}
