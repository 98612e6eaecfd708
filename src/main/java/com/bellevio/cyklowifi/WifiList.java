/*
 * onCreate wires three sources. GPS updates refresh the location field, a broadcast receiver calls
 * showResults whenever scan results arrive, and a Reactor runs on its own thread with true as its
 * second argument. showResults turns the scan into CkdWifi objects that share one timestamp and
 * the latest position, refreshes the list through the adapter, and writes the set as JSON.
 * onDestroy undoes the receiver, the location updates and the Reactor in turn.
 */
package com.bellevio.cyklowifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Scans the access points around, tags each with the GPS position and saves every set of results
 * as one JSON file in WifiScanner/temp. A live Reactor syncs the files while the screen is open.
 */
public class WifiList extends AppCompatActivity implements LocationListener {

    private WifiManager managerWifi;
    private LocationManager locationManager;
    /**
     * Latest GPS fix, or null until one is known; while it is null, showResults leaves the
     * coordinates unset.
     */
    private Location location;
    /**
     * The adapter wraps this same list, so it is cleared and refilled in place; a new list would
     * leave the adapter showing the old one.
     */
    private final ArrayList<CkdWifi> wifis = new ArrayList<>();
    private CkdwifiAdapter adapter;
    private CkdFile ckdFile = CkdFile.getInstance();
    private Reactor reactor;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showResults();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        getSupportActionBar().setTitle("Scan");

        adapter = new CkdwifiAdapter(this, R.layout.row_ckdwifi, wifis);
        ((ListView) findViewById(R.id.listWifi)).setAdapter(adapter);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Seeds the position with the last fix so the first scan can be tagged before any update
        // arrives; this can be null.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Asks for updates at most every 1000 ms, with no minimum distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);

        managerWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Registered before startScan so the results of the first scan are not missed.
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Only this one scan is requested; any later results broadcast also runs showResults.
        managerWifi.startScan();

        // The folders must exist before the first save and before the Reactor lists temp.
        ckdFile.checkExternalMedia();
        ckdFile.checkFolderStructure();
        reactor = new Reactor(getApplicationContext(), true);
        new Thread(reactor).start();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(scanReceiver);
        locationManager.removeUpdates(this);
        // Paired with the start in onCreate, so each screen instance stops the Reactor it started.
        reactor.stopReactor();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }

    /**
     * Makes one CkdWifi per access point of the last scan, shows them and saves them as one file.
     */
    private void showResults() {
        // Computed once per scan so every access point in it carries the same time; Locale.US
        // keeps the digits fixed whatever the phone's language.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        wifis.clear();
        for (ScanResult result : managerWifi.getScanResults()) {
            CkdWifi wifi = new CkdWifi();
            wifi.setSsid(result.SSID);
            wifi.setMac(result.BSSID);
            wifi.setEncryption(result.capabilities);
            wifi.setFrequency(result.frequency);
            wifi.setChannel(wifi.getChannel());
            wifi.setPower(result.level);
            wifi.setTimestamp(timestamp);
            if (location != null) {
                wifi.setLatitude(location.getLatitude());
                wifi.setLongitude(location.getLongitude());
                wifi.setAltitude(location.getAltitude());
            }
            wifi.setUser(MainActivity.uuid);
            wifis.add(wifi);
        }
        adapter.notifyDataSetChanged();
        // The current milliseconds in the name give each scan its own file instead of overwriting
        // the last one.
        ckdFile.writeToSDFile("scan_" + System.currentTimeMillis(), new Gson().toJson(wifis));
    }
}
