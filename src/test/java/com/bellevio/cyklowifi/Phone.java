package com.bellevio.cyklowifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the phone for the tests: permissions, wifi, GPS, settings, and the moves between screens. */
final class Phone {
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
        app().getSharedPreferences("com.bellevio.cyklowifi", Context.MODE_PRIVATE).edit()
                .putString("MDB_server", "127.0.0.1").putString("API_server", apiServer).commit();
    }

    /** The home screen with every permission granted, wifi and GPS on. */
    static MainActivity home() {
        set(true, true, PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the screen that `from` just asked for, as the system would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
