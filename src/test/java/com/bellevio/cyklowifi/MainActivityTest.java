/*
 * Checks how the home screen reacts to the phone's state. The first test withholds only the read
 * storage permission. It expects that row red and shown, the write row green, and the three job
 * buttons hidden, and a click must ask for exactly that permission without killing the process.
 * The second test grants everything with wifi on and GPS off, and checks the hidden and shown
 * rows, the status texts, the menu targets, the GPS settings button and the status dialog. It also
 * checks that a refresh after GPS is turned on shows GPS as active. The third test reads the about
 * text.
 */
package com.bellevio.cyklowifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static int visibility(MainActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    private static int color(MainActivity home, int id) {
        // The rows are expected to have a plain colour background; any other drawable would make
        // this cast fail.
        return ((ColorDrawable) home.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void missingPermissionIsRedHidesTheJobsAndItsButtonAsksForIt() {
        // Every permission but READ_EXTERNAL_STORAGE, with wifi and GPS both on.
        Phone.set(true, true, Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Color.RED, color(home, R.id.perm_read));
        assertEquals(Color.GREEN, color(home, R.id.perm_write));
        assertEquals(View.VISIBLE, visibility(home, R.id.perm_read));
        assertEquals(View.GONE, visibility(home, R.id.wifi_list));
        assertEquals(View.GONE, visibility(home, R.id.wifi_sync));
        assertEquals(View.GONE, visibility(home, R.id.wifi_history));

        home.findViewById(R.id.perm_read).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void allGrantedShowsStatesJobsStatusSettingsAndMenu() {
        // Grants all four permissions but leaves GPS off, so the GPS settings button must show.
        Phone.set(true, false, Phone.PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();

        // With everything granted, the permission rows and the wifi settings button are expected
        // to be gone.
        for (int id : new int[]{R.id.perm_read, R.id.perm_write, R.id.perm_gps, R.id.perm_internet, R.id.wifi_settings})
            assertEquals(View.GONE, visibility(home, id));
        for (int id : new int[]{R.id.wifi_list, R.id.wifi_sync, R.id.wifi_history, R.id.GPS_settings, R.id.wifi_statut_refresh})
            assertEquals(View.VISIBLE, visibility(home, id));
        assertEquals("Wifi is active", ((TextView) home.findViewById(R.id.textStatusWifi)).getText().toString());
        assertEquals("GPS is inactive ! \n Active it for scanning",
                ((TextView) home.findViewById(R.id.textStatusGPS)).getText().toString());

        // Parallel arrays: the menu item at index i must start the screen at the same index.
        int[] items = {R.id.action_about, R.id.action_chat, R.id.action_settings};
        Class<?>[] screens = {AboutActivity.class, ChatActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            // getNextStartedActivity takes the intent off the queue, so each round sees only the
            // intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        home.findViewById(R.id.GPS_settings).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        home.findViewById(R.id.wifi_statut).performClick();
        AlertDialog status = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(status.isShowing());
        assertTrue(shadowOf(status).getMessage().toString().contains("SSID"));
        status.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs posted main-thread work so the dismissal has taken effect before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(status.isShowing());

        // Turns GPS on before the refresh; no further permissions are granted here.
        Phone.set(true, true);
        controller.get().findViewById(R.id.wifi_statut_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fetched from the controller again, so the checks hold whether the refresh updates the
        // activity in place or recreates it.
        MainActivity rebuilt = controller.get();
        assertEquals("GPS is active", ((TextView) rebuilt.findViewById(R.id.textStatusGPS)).getText().toString());
        assertEquals(View.GONE, visibility(rebuilt, R.id.GPS_settings));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        MainActivity home = Phone.home();
        shadowOf(home).clickMenuItem(R.id.action_about);
        AboutActivity about = Phone.next(home, AboutActivity.class).get();
        // Expects the app name resource and the installed version name joined by a newline, as
        // AboutActivity builds them.
        assertEquals("CykloWifi\nVersion 1.0", ((TextView) about.findViewById(R.id.textAbout)).getText().toString());
    }
}
