/*
 * Starts a database and a backend object, points the settings at the backend, and builds
 * MainActivity with everything granted. It then prints the bar title and every visible text in
 * view order, with the clickable texts in brackets. Both servers are stopped in finally.
 */
package com.bellevio.cyklowifi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.bwaldvogel.mongo.MongoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;
import standin.MongoStandIn;

/**
 * The app's start (README): with the server stand-ins running and the settings pointing at them,
 * Robolectric launches MainActivity on a phone with wifi, GPS and every permission, and this
 * prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        MongoServer database = MongoStandIn.start("s3cret");
        BackendStandIn backend = new BackendStandIn(0, "s3cret");
        try {
            Phone.settings(backend.address());
            MainActivity home = Phone.home();
            System.out.println("== " + home.getSupportActionBar().getTitle());
            print(home.getWindow().getDecorView().findViewById(android.R.id.content));
        } finally {
            backend.stop();
            database.shutdownNow();
        }
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so the children of a gone group are
        // never printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println((view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
