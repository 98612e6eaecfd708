/*
 * Checks the history browser and the map screen it opens. The test fills temp and backup with
 * known scan files plus one unparsable file, then walks the list: the root entries, into temp,
 * back up with "../", and into temp again to open one file. That file's map must show one marker
 * per access point. The all-files button must show only the backup scans, skip the broken file,
 * and show nothing once backup is gone. The helpers read the row labels, click a row by its label
 * and fetch the map's markers.
 */
package com.bellevio.cyklowifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static List<String> entries(FilelistActivity history) {
        ListView list = (ListView) history.findViewById(R.id.listFiles);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            entries.add((String) list.getAdapter().getItem(i));
        return entries;
    }

    private static void tap(FilelistActivity history, String entry) {
        ListView list = (ListView) history.findViewById(R.id.listFiles);
        // Finds the row by its label, so the test does not depend on positions, which shift by one
        // when "../" is added.
        int position = entries(history).indexOf(entry);
        list.performItemClick(null, position, position);
    }

    private static List<Marker> markers(AllMapActivity map) {
        return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
    }

    @Test
    public void historyShowsOneFileOrEveryBackupFileOnTheMap() throws Exception {
        File temp = Phone.emptyScanFolder("temp");
        File backup = Phone.emptyScanFolder("backup");
        // Removes an error log left by another test, so root lists only the two folders.
        new File(temp.getParentFile(), "error.log").delete();
        CkdWifi home = Phone.wifi("Home", "aa:00:00:00:00:01", 2412, 46.5, 6.6);
        Phone.saveScan(temp, "scan_1.dmp", home, Phone.wifi("Office", "aa:00:00:00:00:02", 5180, 46.6, 6.7));
        Phone.saveScan(backup, "scan_2.dmp", Phone.wifi("Cafe", "aa:00:00:00:00:03", 2437, 46.7, 6.8));
        Phone.saveScan(backup, "scan_3.dmp", Phone.wifi("Shop", "aa:00:00:00:00:04", 2462, 46.8, 6.9));
        // Not a JSON array, so the all-files map must skip it and still show the two good backup
        // scans.
        Files.write(new File(backup, "broken.dmp").toPath(), "{not an array".getBytes());

        MainActivity main = Phone.home();
        main.findViewById(R.id.wifi_history).performClick();
        FilelistActivity history = Phone.next(main, FilelistActivity.class).get();
        // Root has no "../" row and lists folders by name with a trailing slash.
        assertEquals(Arrays.asList("backup/", "temp/"), entries(history));

        tap(history, "temp/");
        assertEquals(Arrays.asList("../", "scan_1.dmp"), entries(history));
        assertEquals("Location: " + temp.getAbsolutePath(), ((TextView) history.findViewById(R.id.path)).getText().toString());
        tap(history, "../");
        assertEquals(Arrays.asList("backup/", "temp/"), entries(history));
        tap(history, "temp/");
        tap(history, "scan_1.dmp");

        List<Marker> markers = markers(Phone.next(history, AllMapActivity.class).get());
        assertEquals(2, markers.size());
        Marker first = markers.get(0);
        assertEquals("Home", first.getTitle());
        // The Home access point, on 2412 MHz, is expected to get an orange marker; the hue must
        // match exactly.
        assertEquals(BitmapDescriptorFactory.HUE_ORANGE, first.getIcon().getHue(), 0);
        assertEquals(46.5, first.getPosition().latitude, 1e-9);
        first.showInfoWindow();
        assertEquals("Home", ((TextView) first.getInfoWindow().findViewById(R.id.markerMac)).getText().toString());
        // The view named markerMac is expected to show the SSID, and the snippet the CkdWifi's own
        // toString text.
        assertEquals(home.toString(), ((TextView) first.getInfoWindow().findViewById(R.id.markerSnippet)).getText().toString());

        history.findViewById(R.id.buttonAllMap).performClick();
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers(Phone.next(history, AllMapActivity.class).get()))
            titles.add(marker.getTitle());
        // Marker order across files is not fixed, so the titles are sorted before the comparison.
        titles.sort(null);
        assertEquals(Arrays.asList("Cafe", "Shop"), titles);

        // emptyScanFolder clears backup and returns it, so delete then removes the now empty
        // folder itself.
        Phone.emptyScanFolder("backup").delete();
        history.findViewById(R.id.buttonAllMap).performClick();
        // With no backup folder, the map is expected to open with zero markers rather than fail.
        assertEquals(0, markers(Phone.next(history, AllMapActivity.class).get()).size());
    }
}
