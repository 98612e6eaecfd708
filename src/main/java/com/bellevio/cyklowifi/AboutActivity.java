/*
 * Builds the about screen once on creation. It loads the layout, titles the bar, and fills one
 * text view with the app name and the installed version name, joined by a newline.
 */
package com.bellevio.cyklowifi;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the app's name and the version read from its package info.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setTitle("About");

        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup throws, the text reads "Version ?" rather than the screen
            // being left without text.
            version = "?";
        }
        ((TextView) findViewById(R.id.textAbout)).setText(getString(R.string.app_name) + "\nVersion " + version);
    }
}
