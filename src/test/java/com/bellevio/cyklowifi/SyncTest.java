/*
 * Exercises the sync path against a local Mongo database and a backend object that hands out a
 * password. Each test puts scan files in temp, opens the sync screen from home and presses sync,
 * then polls the files, the preferences or the error log for the expected end state. Together the
 * tests pin down four rules. A good password saves every record and moves the files to backup, and
 * a refused password saves nothing and keeps the files. A record the database rejects keeps its
 * file, and a failed password fetch keeps the stored password.
 */
package com.bellevio.cyklowifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import de.bwaldvogel.mongo.MongoServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.bson.Document;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;
import standin.MongoStandIn;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Started as a field, so each test gets a fresh database before its body runs, since JUnit
     * builds one instance per test method.
     */
    private final MongoServer database = MongoStandIn.start("s3cret");
    private BackendStandIn backend;

    @After
    public void stopServers() {
        // Relies on every test assigning backend as its first step.
        backend.stop();
        database.shutdownNow();
    }

    @Test
    public void syncFetchesThePasswordThenSavesEveryRecordAndMovesTheFiles() throws Exception {
        backend = new BackendStandIn(0, "s3cret");
        File temp = Phone.emptyScanFolder("temp");
        File backup = Phone.emptyScanFolder("backup");
        Phone.saveScan(temp, "scan_1.dmp", Phone.wifi("Home", "aa:00:00:00:00:01", 2412, 46.5, 6.6),
                Phone.wifi("Office", "aa:00:00:00:00:02", 5180, 46.6, 6.7));
        Phone.saveScan(temp, "scan_2.dmp", Phone.wifi("Cafe", "aa:00:00:00:00:03", 2437, 46.7, 6.8));

        MainActivity home = Phone.home();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        // Goes through the real settings screen rather than Phone.settings, so the values the sync
        // reads are the ones saved from the UI.
        SettingsActivity settings = Phone.next(home, SettingsActivity.class).get();
        ((EditText) settings.findViewById(R.id.editMongoServer)).setText("127.0.0.1");
        ((EditText) settings.findViewById(R.id.editApiServer)).setText(backend.address());
        settings.findViewById(R.id.buttonSave).performClick();

        home.findViewById(R.id.wifi_sync).performClick();
        SyncActivity sync = Phone.next(home, SyncActivity.class).get();
        // The count is of files, not records: two files wait, holding three access points.
        assertEquals("2 file(s) waiting for sync", ((TextView) sync.findViewById(R.id.textSyncCount)).getText().toString());

        sync.findViewById(R.id.buttonSync).performClick();
        // A finished sync is expected to leave temp empty and both files in backup.
        Phone.waitFor(() -> temp.list().length == 0 && backup.list().length == 2, 60);

        HashSet<String> macs = new HashSet<>();
        try (MongoClient client = new MongoClient("127.0.0.1", MongoStandIn.PORT)) {
            // Each saved record is expected in the import2 database's CkdWifiImport2 collection,
            // with a mac field; two files give three records.
            for (Document saved : client.getDatabase("import2").getCollection("CkdWifiImport2").find())
                macs.add(saved.getString("mac"));
        }
        assertEquals(new HashSet<>(Arrays.asList("aa:00:00:00:00:01", "aa:00:00:00:00:02", "aa:00:00:00:00:03")), macs);
    }

    @Test
    public void aRefusedPasswordSavesNothingKeepsTheFilesAndLogsTheError() throws Exception {
        // This backend hands out a password that the database does not accept.
        backend = new BackendStandIn(0, "wrong");
        Phone.settings(backend.address());
        File temp = Phone.emptyScanFolder("temp");
        File log = new File(temp.getParentFile(), "error.log");
        log.delete();
        Phone.saveScan(temp, "scan_1.dmp", Phone.wifi("Home", "aa:00:00:00:00:01", 2412, 46.5, 6.6));

        MainActivity home = Phone.home();
        home.findViewById(R.id.wifi_sync).performClick();
        Phone.next(home, SyncActivity.class).get().findViewById(R.id.buttonSync).performClick();
        SharedPreferences prefs = Phone.app().getSharedPreferences("com.bellevio.cyklowifi", Context.MODE_PRIVATE);
        // The first pass fails without a password and fetches it; a later pass fails with the wrong one.
        Phone.waitFor(() -> "wrong\n".equals(prefs.getString("MDB_passwd", null)) && logEntries(log) >= 2, 60);

        // The only file stays in temp, and the collection stays empty.
        assertEquals(Arrays.asList("scan_1.dmp"), Arrays.asList(temp.list()));
        try (MongoClient client = new MongoClient("127.0.0.1", MongoStandIn.PORT)) {
            assertEquals(0, client.getDatabase("import2").getCollection("CkdWifiImport2").countDocuments());
        }
    }

    @Test
    public void aRecordTheServerRefusesKeepsItsFileAndAFailedPasswordFetchKeepsThePassword() throws Exception {
        backend = new BackendStandIn(0, "s3cret");
        // The password address answers 404 here.
        Phone.settings(backend.address() + "/missing");
        SharedPreferences prefs = Phone.app().getSharedPreferences("com.bellevio.cyklowifi", Context.MODE_PRIVATE);
        // A password is stored beforehand, so the pass can reach the database even though the
        // fetch fails.
        prefs.edit().putString("MDB_passwd", "s3cret").commit();
        try (MongoClient client = new MongoClient("127.0.0.1", MongoStandIn.PORT)) {
            MongoCollection<Document> saved = client.getDatabase("import2").getCollection("CkdWifiImport2");
            // A unique index on mac plus an existing record for the Office MAC makes the database
            // refuse the file's second record.
            saved.createIndex(Indexes.ascending("mac"), new IndexOptions().unique(true));
            saved.insertOne(new Document("mac", "aa:00:00:00:00:02"));
        }
        File temp = Phone.emptyScanFolder("temp");
        File log = new File(temp.getParentFile(), "error.log");
        log.delete();
        Phone.saveScan(temp, "scan_1.dmp", Phone.wifi("Home", "aa:00:00:00:00:01", 2412, 46.5, 6.6),
                Phone.wifi("Office", "aa:00:00:00:00:02", 5180, 46.6, 6.7));

        MainActivity home = Phone.home();
        home.findViewById(R.id.wifi_sync).performClick();
        Phone.next(home, SyncActivity.class).get().findViewById(R.id.buttonSync).performClick();
        // Home saves and Office is refused, so the file stays for the next pass.
        Phone.waitFor(() -> logEntries(log) >= 1, 60);
        assertEquals(Arrays.asList("scan_1.dmp"), Arrays.asList(temp.list()));
        // The next pass still has the password and reaches the server again.
        Phone.waitFor(() -> logEntries(log) >= 2, 30);
        // The failed fetch must neither overwrite nor clear the stored password.
        assertEquals("s3cret", prefs.getString("MDB_passwd", null));
    }

    private static long logEntries(File log) {
        try {
            // Counts separator lines: with limit -1, a text holding two separators splits into
            // three pieces, so 3 - 1 = 2. A missing log counts as zero.
            return log.exists() ? new String(Files.readAllBytes(log.toPath())).split("##########\n", -1).length - 1 : 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
