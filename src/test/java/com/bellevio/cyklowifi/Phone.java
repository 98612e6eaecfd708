/*
 * Static helpers shared by the Robolectric tests. set grants permissions and switches wifi and GPS
 * through the system services. home calls it with everything on and builds MainActivity. next
 * takes the intent a screen just started, checks its target and builds that screen from it.
 * settings, emptyScanFolder, saveScan and wifi prepare preferences and scan files in the form the
 * app writes them, and waitFor polls a condition while letting the main looper run.
 */
package com.bellevio.cyklowifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the phone for the tests: permissions, wifi, GPS, settings, and the moves between screens. */
final class Phone {
    /**
     * The four permissions the home screen's rows stand for; MainActivityTest leaves out the last
     * one to see a missing permission.
     */
    static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void set(boolean wifi, boolean gps, String... granted) {
        shadowOf(app()).grantPermissions(granted);
        ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifi);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
    }

    /** Points the app's settings at the stand-ins on this machine. */
    static void settings(String apiServer) {
        // Written with commit, so the values are stored before the activity under test reads them.
        app().getSharedPreferences("com.bellevio.cyklowifi", Context.MODE_PRIVATE).edit()
                .putString("MDB_server", "127.0.0.1").putString("API_server", apiServer).commit();
    }

    /** WifiScanner/<name> under CkdFile's storage base, made empty. */
    static File emptyScanFolder(String name) {
        CkdFile.getInstance().checkFolderStructure();
        File folder = CkdFile.getInstance().setPath("/WifiScanner/" + name);
        // Only plain files and empty folders are removed here, since File.delete leaves a folder
        // that still has entries.
        for (File file : folder.listFiles())
            file.delete();
        return folder;
    }

    /** Saves a scan file as WifiList does: one JSON array of CkdWifi. */
    static File saveScan(File folder, String name, CkdWifi... wifis) throws IOException {
        File file = new File(folder, name);
        // Gson writes the varargs as one JSON array in UTF-8, the form that WifiList saves.
        Files.write(file.toPath(), new Gson().toJson(Arrays.asList(wifis)).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Only SSID, MAC, frequency and position are set; every other field keeps CkdWifi's default.
     */
    static CkdWifi wifi(String ssid, String mac, int frequency, double latitude, double longitude) {
        CkdWifi wifi = new CkdWifi();
        wifi.setSsid(ssid);
        wifi.setMac(mac);
        wifi.setFrequency(frequency);
        wifi.setLatitude(latitude);
        wifi.setLongitude(longitude);
        return wifi;
    }

    /** Lets the main looper run, as the phone would, until the condition holds or time is up. */
    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Turns seconds into a deadline in milliseconds, computed as a long, e.g. 30 gives now
        // plus 30000 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping lets background threads progress between looper runs, so the condition is
            // checked about every 100 ms plus the idle time.
            Thread.sleep(100);
        }
        // The condition is checked once more after the loop, so a condition that turns true right
        // at the deadline still passes.
        assertTrue("waited " + seconds + " s in vain", condition.getAsBoolean());
    }

    /** The home screen with every permission granted, wifi and GPS on. */
    static MainActivity home() {
        set(true, true, PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the screen that `from` just asked for, as the system would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen asked for a different activity than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup carries the screen through create, start, resume and visible, so the returned
        // activity is ready for clicks.
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
