/*
 * Home screen that gates the app's features on four runtime permissions and on Wi-Fi and GPS being
 * switched on. onCreate restores or creates a persistent device UUID and paints each permission
 * button red, turning it green when its permission is already held. Until all four are held it
 * hides the scan, sync and history buttons; once they are, it hides the permission buttons. Each
 * permission button requests what is missing and kills the process once every flag is set. Wi-Fi
 * and GPS status decide whether the settings shortcuts, the refresh button and the scan action
 * appear, and the options menu opens the about, chat and settings screens.
 */
package com.bellevio.cyklowifi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.UUID;

public class MainActivity extends AppCompatActivity {

    /**
     * Log tag taken from the class's canonical name.
     */
    private final String TAG = this.getClass().getCanonicalName();
    /**
     * Off by default; when true, the uuid is appended to the debug label and every permission
     * check and click is logged at error level.
     */
    private boolean debug = false;

    private CkdFile ckdFile;

    // shared prefences
    private SharedPreferences sharedPreferences;

    // permissions
    private boolean permInternet;

    private boolean permGPS;
    private boolean permWrite;
    private boolean permRead;
    private Button buttonPermRead;
    private Button buttonPermWrite;
    private Button buttonPermGPS;
    private Button buttonPermInternet;

    // uuid unique device ID
    protected static String uuid;

    private static LocationManager locationManager;
    private boolean isGpsEnabled;

    private boolean isNwEnabled;

    //get context
    private Context context;
    /**
     * Static so other classes can reach the application context through getAppContext; it is null
     * until the first onCreate runs.
     */
    public static Context contextApplication;

    private WifiManager managerWifi;

    TextView textDebug;

    public MainActivity() {
    }

    /**
     * Ends the whole app process rather than restarting the activity; the permission buttons call
     * it once all four flags are true.
     */
    public void reload() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static Context getAppContext() {
        return contextApplication;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = getApplicationContext();
        contextApplication = context;

        getSupportActionBar().setTitle("Home");

        // pre-assign uuid for the app
        uuid = UUID.randomUUID().toString();


        // Preferences file named after the package and private to this app.
        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        ckdFile = CkdFile.getInstance();

        // On first launch the freshly generated uuid is stored together with the initialized
        // marker; on later launches the stored one replaces it, and the fresh value is used only
        // if the uuid key is absent.
        if (!sharedPreferences.contains("initialized")) {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putBoolean("initialized", true);
            ed.putString("uuid", uuid);
            // commit writes synchronously, so the uuid is saved before the rest of onCreate runs.
            ed.commit();
        } else {
            // retrieve uuid
            uuid = sharedPreferences.getString("uuid", uuid);
        }



        // find buttons and labels
        final ImageView imageLogo = (ImageView) findViewById(R.id.logo_wifi);
        final TextView textDebug = (TextView) findViewById(R.id.textDebug);
        if (debug) {
            // Appends the uuid to whatever text the layout already gave the label.
            textDebug.setText(textDebug.getText().toString() + " " + uuid);
        }
        final TextView textViewWifi = (TextView) findViewById(R.id.textStatusWifi);
        final TextView textViewGPS = (TextView) findViewById(R.id.textStatusGPS);
        final Button buttonHistory = (Button) findViewById(R.id.wifi_history);
        final Button buttonSync = (Button) findViewById(R.id.wifi_sync);
        final Button buttonStatus = (Button) findViewById(R.id.wifi_statut);
        final Button buttonSettingsWifi = (Button) findViewById(R.id.wifi_settings);
        final Button buttonSettingsGPS = (Button) findViewById(R.id.GPS_settings);

        // buttons permissions
        buttonPermRead = (Button) findViewById(R.id.perm_read);
        buttonPermWrite = (Button) findViewById(R.id.perm_write);
        buttonPermGPS = (Button) findViewById(R.id.perm_gps);
        buttonPermInternet = (Button) findViewById(R.id.perm_internet);

        // All four start red; the checks further down switch each held permission to green, so a
        // button stays red only while its permission is missing.
        buttonPermRead.setBackgroundColor(Color.RED);
        buttonPermWrite.setBackgroundColor(Color.RED);
        buttonPermGPS.setBackgroundColor(Color.RED);
        buttonPermInternet.setBackgroundColor(Color.RED);

        final Button buttonScan = (Button) findViewById(R.id.wifi_list);
        final Button buttonRefresh = (Button) findViewById(R.id.wifi_statut_refresh);





        // Used both for the Wi-Fi enabled check and for the connection info shown by the status
        // dialog.
        managerWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        buttonHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent goList = new Intent(v.getContext(), FilelistActivity.class);
                startActivityForResult(goList, 0);
            }
        });

        buttonSync.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent goSync = new Intent(v.getContext(), SyncActivity.class);
                startActivity(goSync);
            }
        });

        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recreate runs onCreate again, which re-reads the permission, Wi-Fi and GPS state
                // and redraws the screen.
                recreate();
            }
        });
        // Hidden by default; it is shown again further down only when Wi-Fi or GPS is off, which
        // is also the only case in which its Config label can be seen.
        buttonRefresh.setVisibility(View.GONE);

        buttonStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle(R.string.widget_title);
                // The message is the current connection's WifiInfo text; setCancelable(false)
                // means only the Back button closes the dialog.
                alertDialogBuilder
                        .setMessage(managerWifi.getConnectionInfo().toString())
                        .setCancelable(false)
                        .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Recreating after Back redraws the screen with fresh Wi-Fi and
                                // GPS state.
                                recreate();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        buttonSettingsWifi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        buttonSettingsGPS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        // we ask the appropriate permissions
        buttonPermRead.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (debug)
                    Log.e(TAG, "buttonPermRead.setOnClickListener");
                // When the permission is missing, only the system request is shown and permRead
                // stays false; the flag and green colour are set on a later click, or in onCreate,
                // once the check passes. All four buttons share request code 1.
                if (!checkReadPermission())
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                else {
                    buttonPermRead.setBackgroundColor(Color.GREEN);
                    permRead = true;
                }
                // The process ends only once all four are granted, so a request just issued is
                // not cut off.
                if (permRead && permWrite && permInternet && permGPS)
                    reload();
            }
        });

        buttonPermWrite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (debug)
                    Log.e(TAG, "buttonPermWrite.setOnClickListener");
                if (!checkWritePermission())
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                else {
                    buttonPermWrite.setBackgroundColor(Color.GREEN);
                    permWrite = true;
                }
                // The flags are tested in a different order, but the condition matches the read
                // button's, so whichever click completes the set triggers the restart.
                if (permWrite && permRead && permInternet && permGPS)
                    reload();
            }
        });

        buttonPermInternet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (debug)
                    Log.e(TAG, "buttonPermInternet.setOnClickListener");
                // INTERNET is a normal permission granted at install, so this check usually passes
                // and the click just marks the button.
                if (!checkInternetPermission())
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.INTERNET}, 1);
                else {
                    buttonPermInternet.setBackgroundColor(Color.GREEN);
                    permInternet = true;
                }
                if (permInternet && permWrite && permRead && permGPS)
                    reload();
            }
        });

        buttonPermGPS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (debug)
                    Log.e(TAG, "buttonPermGPS.setOnClickListener");
                // Requests ACCESS_FINE_LOCATION, the same permission string that
                // checkLocationPermission tests.
                if (!checkLocationPermission())
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                else {
                    buttonPermGPS.setBackgroundColor(Color.GREEN);
                    permGPS = true;
                }
                if (permGPS && permWrite && permInternet && permRead)
                    reload();
            }
        });

        // check the permissions already granted
        if (checkInternetPermission()) {
            permInternet = true;
            buttonPermInternet.setBackgroundColor(Color.GREEN);
        }

        if (checkLocationPermission()) {
            permGPS = true;
            buttonPermGPS.setBackgroundColor(Color.GREEN);
        }

        if (checkWritePermission()) {
            permWrite = true;
            buttonPermWrite.setBackgroundColor(Color.GREEN);
        }

        if (checkReadPermission()) {
            permRead = true;
            buttonPermRead.setBackgroundColor(Color.GREEN);
        }

        // if we got all the perms, we hide the buttons
        if (permGPS && permInternet && permRead && permWrite) {
            buttonPermGPS.setVisibility(View.GONE);
            buttonPermWrite.setVisibility(View.GONE);
            buttonPermInternet.setVisibility(View.GONE);
            buttonPermRead.setVisibility(View.GONE);
        } else {
            warning();
            buttonScan.setVisibility(View.GONE);
            buttonSync.setVisibility(View.GONE);
            buttonHistory.setVisibility(View.GONE);
            // While permissions are missing, the refresh button is relabelled Config, but it stays
            // hidden unless Wi-Fi or GPS is off.
            buttonRefresh.setText("Config");
        }

        // Wifi
        Boolean isWifi = managerWifi.isWifiEnabled();
        if (isWifi) {
            textViewWifi.setText("Wifi is active");
            buttonSettingsWifi.setVisibility(View.GONE);
        } else {
            textViewWifi.setText("Wifi is inactive ! \n Active it for scanning");
            // Scanning is hidden while Wi-Fi is off, and refresh is shown so the screen can be
            // redrawn after Wi-Fi is turned on in settings.
            buttonScan.setVisibility(View.GONE);
            buttonRefresh.setVisibility(View.VISIBLE);
        }

        //GPS
        locationManager = (LocationManager) getApplicationContext().getSystemService(
                Context.LOCATION_SERVICE);

        // The GPS status shown depends on the GPS provider alone; the network provider result goes
        // into isNwEnabled.
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        isNwEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGpsEnabled) {
            textViewGPS.setText("GPS is active");
            // The GPS settings shortcut is hidden once GPS is on, in the same way as the Wi-Fi
            // shortcut above.
            buttonSettingsGPS.setVisibility(View.GONE);
        } else {
            textViewGPS.setText("GPS is inactive ! \n Active it for scanning");
            buttonRefresh.setVisibility(View.VISIBLE);
        }

        // The scan listener is attached only when both Wi-Fi and GPS were on during this onCreate;
        // a later change takes effect after recreate.
        if (isWifi && isGpsEnabled) {
            buttonScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(v.getContext(), WifiList.class);
                    startActivityForResult(myIntent, 0);
                    buttonRefresh.setVisibility(View.GONE);
                }
            });

        }
    }

    // methods for permissions

    public boolean checkLocationPermission() {
        // checkCallingOrSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED for this
        // app; only the former yields true.
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        int res = this.checkCallingOrSelfPermission(permission);
        if (debug)
            Log.e(TAG, "checkLocationPermission=" + res);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public boolean checkInternetPermission() {
        String permission = "android.permission.INTERNET";
        int res = this.checkCallingOrSelfPermission(permission);
        if (debug)
            Log.e(TAG, "checkInternetPermission=" + res);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public boolean checkWritePermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = this.checkCallingOrSelfPermission(permission);
        if (debug)
            Log.e(TAG, "checkWritePermission=" + res);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public boolean checkReadPermission() {
        String permission = "android.permission.READ_EXTERNAL_STORAGE";
        int res = this.checkCallingOrSelfPermission(permission);
        if (debug)
            Log.e(TAG, "checkReadPermission=" + res);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public void warning() {
            // Uses == so the dialog appears only on API level 23 exactly, not on later releases.
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M) {
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("Warning")
                        .setMessage("On some Android 6.0 phone, you may experience an app restart after permissions to apply them\n Just restart the app")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Empty handler: pressing the button already dismisses the dialog.
                                return;
                            }
                        })
                        .show();
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognised item starts its screen and returns true to consume the event; any other
        // item goes to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_about) {
            Intent i = new Intent();
            i.setClass(this, AboutActivity.class);
            startActivity(i);
            return true;
        } else if (id == R.id.action_chat) {
            Intent i = new Intent();
            i.setClass(this, ChatActivity.class);
            startActivity(i);
            return true;
        } else if (id == R.id.action_settings) {
            Intent i = new Intent();
            i.setClass(this, SettingsActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
