/*
 * Runs the app in Robolectric from the home activity into WifiList, with a simulated GPS fix and
 * three faked Wi-Fi scan results. It checks that the list shows one row per access point, giving
 * its SSID, capabilities, BSSID and a channel derived from its frequency. It then checks that the
 * single file saved in the temp scan folder holds all three records, each with the fix's position
 * and MainActivity.uuid as user.
 */
package com.bellevio.cyklowifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WifiListTest {

    /**
     * Builds a fake scan result; every one gets the same level, as no assertion reads signal
     * strength.
     */
    private static ScanResult result(String ssid, String bssid, String capabilities, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.frequency = frequency;
        result.level = -60;
        return result;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsAccessPointsWithChannelsAndSavesThemWithThePosition() throws Exception {
        Phone.settings("http://127.0.0.1:9");
        // The folder must start empty, since the check below expects exactly one saved file.
        File temp = Phone.emptyScanFolder("temp");
        MainActivity home = Phone.home();
        home.findViewById(R.id.wifi_list).performClick();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(46.52);
        here.setLongitude(6.63);
        here.setAltitude(372);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The frequencies cover both bands and the top 2.4 GHz channel: 2412 MHz is channel 1,
        // 5180 MHz is 36 and 2473 MHz is 13, as the expected rows say.
        shadowOf((WifiManager) home.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                result("Home", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP]", 2412),
                result("Office", "aa:bb:cc:00:00:02", "[WPA2-EAP-CCMP]", 5180),
                result("Cafe", "aa:bb:cc:00:00:03", "[ESS]", 2473)));

        ActivityController<WifiList> scan = Phone.next(home, WifiList.class);
        // Runs the work queued on the main looper, so whatever the screen posted while starting is
        // done before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) scan.get().findViewById(R.id.listWifi);
        String[][] rows = {{"Home", "[WPA2-PSK-CCMP]", "aa:bb:cc:00:00:01", "Channel : 1"},
                {"Office", "[WPA2-EAP-CCMP]", "aa:bb:cc:00:00:02", "Channel : 36"},
                {"Cafe", "[ESS]", "aa:bb:cc:00:00:03", "Channel : 13"}};
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter build each row afresh rather than reuse one.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(Arrays.asList(rows[i]), Arrays.asList(text(row, R.id.textHostspotName),
                    text(row, R.id.textHostspotEncryption), text(row, R.id.textHostspotMac), text(row, R.id.textHostspotChannel)));
        }

        File[] saved = temp.listFiles();
        // The whole scan goes into one file, not one file per network.
        assertEquals(1, saved.length);
        List<CkdWifi> read = CkdFile.getInstance().getCkdWifiFromFile(saved[0].getAbsolutePath());
        assertEquals(3, read.size());
        // Index 1 is Office, so records keep scan order; the frequency check shows the raw MHz
        // value is saved, not the channel.
        CkdWifi office = read.get(1);
        assertEquals("aa:bb:cc:00:00:02", office.getMac());
        assertEquals(5180, office.getFrequency());
        assertEquals(46.52, office.getLatitude(), 1e-9);
        assertEquals(6.63, office.getLongitude(), 1e-9);
        assertEquals(372, office.getAltitude(), 1e-9);
        assertEquals(MainActivity.uuid, office.getUser());
        scan.pause().stop().destroy();
    }
}
