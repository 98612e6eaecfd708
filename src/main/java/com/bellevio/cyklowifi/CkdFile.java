/*
 * Process-wide storage helper: one eagerly built instance picks a storage base from the device's
 * mount table, and other code derives folders and files under it. The constructor fills paths
 * through getStoragepath and keeps the first entry as rootInit. setPath builds a location under
 * rootInit and also stores it as the current root, which countFile and the writers share, so each
 * call sees whatever path was set last. checkFolderStructure creates the WifiScanner, temp and
 * backup folders, writeToSDFile and writeError write into them, and readFile and
 * getCkdWifiFromFile load stored JSON arrays back.
 */
package com.bellevio.cyklowifi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CkdFile
{
    private String TAG = this.getClass().getCanonicalName();
    /**
     * Built when the class loads, so the mount scan in the constructor runs once per process, on
     * whichever thread first touches CkdFile.
     */
    private static CkdFile ckdfile = new CkdFile();
    /**
     * Fixed storage base chosen at construction; setPath and checkFolderStructure build every path
     * from it, never from root.
     */
    private File rootInit;
    private boolean debug = false;
    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
    /**
     * Current location, replaced on every setPath call; the last caller's value wins for everyone
     * holding this singleton.
     */
    private File root;
    /**
     * Candidate storage roots from getStoragepath; its final fallback always leaves at least one
     * entry, which the constructor reads as index 0.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Mount point taken from a default_permissions line; read only by the last fallback in
     * getStoragepath.
     */
    private String pathDefaultApp;

    private CkdFile()
    {
        getStoragepath();
        rootInit = new File(paths.get(0));
        root = rootInit;
        if (debug)
            Log.e(TAG, "CkdFile constructor " + root.getAbsolutePath());
    }

    public static CkdFile getInstance()
    {
        return ckdfile;
    }

    public File getPath()
    {
        return root;
    }

    /**
     * Counts entries in whatever location the most recent setPath left. Returns 0 when that
     * location cannot be listed, for instance when it does not exist or is a file.
     */
    public int countFile()
    {
        if (debug)
            Log.e(TAG, "count file in " + root.getAbsolutePath() + " && root.list() = " + root.list());
        if (root.list() != null && root != null)
            return root.list().length;
        else
            return 0;
    }

    /**
     * Concatenates rootInit, a slash and path without normalizing, so "/WifiScanner/temp" under
     * "/storage/x" gives "/storage/x//WifiScanner/temp", which File collapses to a single slash.
     * Nothing is created on disk.
     */
    public File setPath(String path)
    {
        root = new File(rootInit.getAbsolutePath() + "/" + path);
        return root;
    }

    public void checkExternalMedia()
    {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        }
        else
        {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
    }

    /**
     * Works from rootInit rather than root, so earlier setPath calls do not change where the
     * folders go. Folders that already exist are left as they are.
     */
    public void checkFolderStructure()
    {
        File dirRoot = new File(rootInit.getPath() + "/WifiScanner");
        if (!dirRoot.exists())
        {
            dirRoot.mkdirs();
            if (debug)
                Log.e(TAG, "Created " + dirRoot.getAbsolutePath());
        }
        else
        if (debug)
            Log.e(TAG, "Directory exists " + dirRoot.getAbsolutePath());
        File dirTemp = new File(rootInit.getPath() + "/WifiScanner/temp");
        if (!dirTemp.exists())
        {
            dirTemp.mkdirs();
            Log.e(TAG, "Created " + dirTemp.getAbsolutePath());
        }
        else
        if (debug)
            Log.e(TAG, "Directory exists " + dirTemp.getAbsolutePath());
        File dirBackup = new File(rootInit.getPath() + "/WifiScanner/backup");
        if (!dirBackup.exists()) {
            dirBackup.mkdirs();
            if (debug)
                Log.e(TAG, "Created " + dirBackup.getAbsolutePath());
        }
        else
            if (debug)
            Log.e(TAG, "Directory exists " + dirBackup.getAbsolutePath());
    }

    /**
     * Writes content to filename plus ".dmp" in WifiScanner/temp, creating the folder first and
     * overwriting any file of that name. It also moves the shared root to temp. Errors are printed
     * rather than thrown, and an empty string is returned in every case.
     */
    public String writeToSDFile(String filename, String content)
    {
        if (debug)
        	Log.e("DEBUG root", "\nExternal file system root: " + root);
        File dir = setPath("/WifiScanner/temp");
        dir.mkdirs();
        File file = new File(dir, filename + ".dmp");
        try
        {
            FileOutputStream f = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(f);
            pw.print(content);
            pw.flush();
            pw.close();
            f.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            if (debug)
                Log.e(TAG, "******* File not found. Did you" + " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (debug)
            Log.e(TAG, "\n\nFile written to " + file);
        return "";
    }


    /**
     * Appends one block to WifiScanner/error.log and then shows a toast. The block holds a
     * separator line, the app version and package, the device model and OS release, the build host
     * and ID, then errorStack. The log path also becomes the shared root. A failed package lookup
     * prefixes its message to errorStack, and IO failures propagate to the caller.
     */
    public void writeError(String errorStack, Context context) throws IOException
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            errorStack = e.getMessage() + errorStack;
        }
        File fileLog = setPath("/WifiScanner/error.log");
        if (!fileLog.exists())
            fileLog.createNewFile();
        // true opens the writer in append mode, so earlier reports stay in the log.
        FileWriter fileWritter = new FileWriter(fileLog, true);
        BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
        bufferWritter.write(
                "##########################################################\n"
                + pi.versionName
                + " "
                + pi.packageName
                + "\n"
                + Build.MODEL
                + " "
                + Build.VERSION.RELEASE
                + "\n"
                + Build.HOST
                + " "
                + Build.ID
                + "\n"
                + errorStack
        );
        bufferWritter.close();
        toast("New error catch in log file", context);

    }


    /**
     * Reads line by line and adds "\n" after each line, so "a\r\nb" comes back as "a\nb\n". Line
     * endings are normalized, and any non-empty input ends with a newline.
     */
    private static String convertStreamToString(InputStream is) throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null)
        {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Static, so it neither reads nor changes the shared root; filePath is used exactly as given.
     */
    public static String readFile(String filePath) throws Exception
    {
        InputStream fin;
        String ret;
        File fl = new File(filePath);
        fin = new FileInputStream(fl);
        ret = convertStreamToString(fin);  ////Make sure you close all streams.
        fin.close();
        return ret;

    }

    /**
     * Runs the mount command and scans its output, ignoring lines that mention secure or asec. A
     * default_permissions line whose mount point is an existing directory sets pathDefaultApp. A
     * line with storage and rw but no tmp adds its mount point, plus "/", to paths when that
     * directory exists. If no line qualifies, the external storage directory is added. An
     * exception is only logged, and the final check still guarantees one entry.
     */
    public ArrayList<String> getStoragepath()
    {
        try
        {
            Process proc = Runtime.getRuntime().exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String[] patharray = new String[10];
            int i = 0;
            String line;
            boolean available = false;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null)
            {
                String mount = new String();

                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;
                if (line.contains("default_permissions"))
                {
                    // Mount lines read "device mountpoint type options", so columns[1] is the
                    // mount point; "/dev/fuse /storage/emulated fuse rw" gives
                    // "/storage/emulated/".
                    String[] columns = line.split(" ");
                    if (columns != null && columns.length > 1)
                    {
                        mount = mount.concat(columns[1] + "/");
                        patharray[i++] = mount;
                        File dir = new File(mount);
                        if (dir.exists() && dir.isDirectory())
                        {
                            available = true;
                            pathDefaultApp = mount;
                            // continue skips the storage test, so a line taken as pathDefaultApp
                            // is never also added to paths.
                            continue;
                        }
                    }
                }
                if (line.contains("storage") && line.contains("rw") && !line.contains("tmp"))
                {
                    String[] columns = line.split(" ");
                    if (columns != null && columns.length > 1)
                    {
                        mount = mount.concat(columns[1] + "/");
                        patharray[i++] = mount;
                        File dir = new File(mount);
                        if (dir.exists() && dir.isDirectory())
                        {
                            available = true;
                            paths.add(mount);
                        }
                    }
                }
            }
            // available can also be set by a default_permissions line alone; then paths may still
            // be empty here, and the check after the catch supplies the entry.
            if (!available)
            {
                String samsungPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (debug)
                    Log.e(TAG, "No suitable path found !!!  (samsung) ? = " + samsungPath);
                paths.add(samsungPath);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "EXCEPTION " + e.getMessage());
        }
        if (debug)
        {
            Log.e(TAG, "###########################################################################################################################################################");
            Log.e(TAG, "paths = " + paths.toString());
        }
        // Last fallback, also when the scan failed: pathDefaultApp if it equals the external
        // storage root plus "/", else that root itself.
        if (paths.size() == 0 )
        {
            if ((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").equals(pathDefaultApp))
            {
                paths.add(pathDefaultApp);
            }
            else
                paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return paths;

    }

    /**
     * Returns a new list on each call and keeps no state. Unlike getData in AllMapActivity,
     * failures reach the caller, and a Gson failure on one element propagates as an unchecked
     * exception.
     */
    public ArrayList<CkdWifi> getCkdWifiFromFile(String file) throws JSONException
    {
        ArrayList<CkdWifi> wifis = new ArrayList<>();
        Gson gson = new Gson();
        String content = null;
        try
        {
            content = readFile(file);
        } catch (Exception e)
        {
            Log.e(TAG , e.getMessage());
            throw new JSONException("Cannot read " + file + ": " + e);
        }
        // Throws JSONException when the file cannot be read or its content is not a JSON array.
        JSONArray jsonarray = new JSONArray(content);
        if (debug)
            Log.e(TAG, ">>>" + file + " has " + jsonarray.length() + " Ckdwifi objects");
        for (int jar = 0; jar < jsonarray.length(); jar++)
        {
            String json = jsonarray.get(jar).toString();
            CkdWifi r = gson.fromJson(json, CkdWifi.class);
            wifis.add(r);
            }
        return wifis;
    }

    /**
     * Shows the toast on the main thread, so callers on a worker thread such as Reactor's can
     * use it too.
     */
    public void toast(final String m, final Context c)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                Toast.makeText(c, m, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
