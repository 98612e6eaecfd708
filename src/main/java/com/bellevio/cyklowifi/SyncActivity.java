/*
 * On creation, makes sure of the folder structure, points CkdFile at WifiScanner/temp and shows
 * how many files are there. The button starts a Reactor with false as its second argument on a new
 * thread and replaces the count with a started note. The count is read only once, so it does not
 * follow the folder as the sync empties it.
 */
package com.bellevio.cyklowifi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows how many scan files wait in WifiScanner/temp, and syncs them with a Reactor on its own
 * thread.
 */
public class SyncActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        getSupportActionBar().setTitle("Sync");

        CkdFile ckdFile = CkdFile.getInstance();
        ckdFile.checkFolderStructure();
        // Must come before countFile, since this screen relies on the shared CkdFile instance's
        // path to count the temp folder.
        ckdFile.setPath("/WifiScanner/temp");
        final TextView textCount = (TextView) findViewById(R.id.textSyncCount);
        textCount.setText(ckdFile.countFile() + " file(s) waiting for sync");

        findViewById(R.id.buttonSync).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Thread(new Reactor(getApplicationContext(), false)).start();
                textCount.setText("Sync started");
            }
        });
    }
}
