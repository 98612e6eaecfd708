/*
 * Uploads scan files from a temp directory to MongoDB in a background loop and moves each fully
 * saved file to a backup directory. Each pass of run builds a fresh MongoDriver, checks its
 * password and has processFiles write the CkdWifi records of up to filePacket files. The wait
 * between passes grows with the pass count until it exceeds refreashtime_maxlimit or stopReactor
 * clears sync. processFiles resets that count when it reaches its file cap.
 */
package com.bellevio.cyklowifi;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

public class Reactor implements Runnable{
    private boolean sync;
    private int init_refreashtime = 1100;
    private int refreashtime_maxlimit = 200000; //(3.3 min) when reached reactor is closed
    private int refreashtime;
    private MongoDriver mongoDriver;
    private CkdFile ckdFile;
    private Context context;
    private File dirTemp;     //temp
    private File dirBackup;     //file move here after initial success
    private String TAG = this.getClass().getCanonicalName();
    private boolean debug = false;
    private int refreashcount;
    private int filePacket = 10;

    /**
     * Live mode takes 4 files per pass instead of 10 and uses a 20000 ms base interval instead of
     * 1100 ms.
     */
    public Reactor(Context c, boolean live) {
        if (debug) Log.e(TAG, "Constructor reactor ");
        resetCounter();
        sync = true;
        context = c;
        ckdFile = CkdFile.getInstance();
        dirTemp = ckdFile.setPath("/WifiScanner/temp/");
        dirBackup = ckdFile.setPath("/WifiScanner/backup/");
        if (live) {
            filePacket = 4;
            init_refreashtime = 20000;
        }

    }

    @Override
    public void run() {
        if (debug) {
            Log.e(TAG, "Reactor run ");
            Log.e(TAG, "Reactor inspecting : " + dirTemp.getAbsolutePath());
        }
        refreashtime = init_refreashtime;
        while (sync){
            mongoDriver = new MongoDriver(context);
            mongoDriver.checkPassword();
            if (mongoDriver.isDatastoreReady()) {
                if (debug) Log.e(TAG, "Good datastore is ready :)");
            }else {
                if (debug) Toast.makeText(context, "Datastore is not Ready !!!!!!!!! ", Toast.LENGTH_SHORT).show();
            }
            processFiles();
            if (debug) Log.e(TAG, "Reactor whileing for " + refreashtime);
            try {
                Thread.sleep(refreashtime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            sleep(refreashtime);
            refreashcount++;
            // The wait grows linearly: from the 1100 ms base it is 4400, 8800, 13200 ms and so on,
            // and the 46th pass reaches 202400, past the 200000 limit. In live mode it runs 80000,
            // 160000, then 240000, which ends the loop.
            refreashtime = refreashcount* 4 * init_refreashtime;
            if (debug) Log.e(TAG, "Reactor new waiting time is [" + refreashcount + "]" + refreashtime);
            if (refreashtime > refreashtime_maxlimit) {
                sync = false;
                if (debug) Log.e(TAG, "Time limit exceed (" + refreashtime_maxlimit + "ms)");
            }
        }



    }

    /**
     * Visits entries in the order listFiles returns them. counter caps the files written per call
     * and only drops while the datastore is ready. With filePacket 10 and 12 files, 10 are
     * processed and the 11th reaches the else branch, which stops the scan.
     */
    public void processFiles() {
        File[] filesList = dirTemp.listFiles();
        int counter = filePacket;
        if (debug) Log.e(TAG, "[" + dirTemp.getAbsolutePath() + "] Number of files scanned " + filesList.length + " & counter = " + counter);
        Log.e(TAG,"filelist length" + filesList.length);


        for (File file : filesList) {
            if (debug) Log.e(TAG, "if !!! for (File file : filesList )" + file.getName());
            if (file.isDirectory()) {
                // subdirectories are skipped
            } else {
                if (file.isFile() && counter != 0) {
                    if (debug) Log.e(TAG, "if = " + file.getName());
                    ArrayList<CkdWifi> wifis = new ArrayList<>();
                    try {
                        // On a JSON error the list stays empty, so nothing is written, the file
                        // stays in temp and the pause below follows.
                        wifis = ckdFile.getCkdWifiFromFile(file.getAbsolutePath());
                    } catch (JSONException e ) {
                        Log.e(TAG, e.getMessage());
                    }

                    boolean success = false;
                    int saved = 0;
                    // A file moves to backup once every one of its records has saved; otherwise it
                    // stays in temp for the next pass. Every failed record starts its own password
                    // refresh.
                    if (mongoDriver.isDatastoreReady()) {
                        for (CkdWifi w : wifis) {
                            success = mongoDriver.writeCkdWifi(w);
                            if (success) {
                                // With 3 records where the 2nd fails, saved ends at 2, below the
                                // size, so the file stays in temp.
                                if (++saved == wifis.size())
                                    file.renameTo(new File(dirBackup.getAbsolutePath() + "/" + file.getName()));
                                if (debug) {
                                    Log.e(TAG, "[SUCCESS]Mongo driver raised success !!! move file ");
                                    Log.e(TAG, "[" + file.getAbsolutePath() + "] move to [" + dirBackup.getAbsolutePath() + "/" + file.getName() + "]");
                                }
                            } else {
                                if (debug) Log.e(TAG, "[ERROR]Mongo driver raised an error !!! pass debug = true");


                                CkdHttpPassword updatePassword = new CkdHttpPassword(context);
                                updatePassword.execute();
                            }
                        }
                        counter--;
                    }
                    // success holds only the last record's result, so the 2 s pause also follows
                    // an empty file or a datastore that was not ready.
                    if (!success){
                        this.sleep(2000);
                    }
                }else{
                    if (debug) Log.e(TAG, "else  = " + file.getName());
                    // Resetting refreashcount restarts run's interval at 4 times the base, so
                    // files beyond the cap keep the loop from reaching its limit.
                    resetCounter();
                    counter = filePacket;
                    break;
                }
            }
        }
    }

    public void resetCounter() {
        refreashtime = init_refreashtime;
        refreashcount = 0;
    }

    public void stopReactor() {//force to stop reactor
        Log.e(TAG, "stop reactor");
        sync =false;
    }
    protected void sleep(long t) {
        try {
            Thread.sleep(t);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
