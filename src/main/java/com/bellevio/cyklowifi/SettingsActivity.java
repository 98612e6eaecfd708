/*
 * Loads the two server settings into two edit fields from the preferences file named after the
 * package, using built-in defaults when a key is absent. Pressing save writes both fields back,
 * trimmed.
 */
package com.bellevio.cyklowifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Edits the database host (MDB_server) and the backend base address (API_server) that
 * MongoDriver, CkdHttpPassword and CkdHttpGlogin read.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setTitle("Settings");

        final SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        final EditText editMongo = (EditText) findViewById(R.id.editMongoServer);
        final EditText editApi = (EditText) findViewById(R.id.editApiServer);
        editMongo.setText(sharedPreferences.getString("MDB_server", "mongo.example"));
        editApi.setText(sharedPreferences.getString("API_server", "https://backend.example"));

        findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // commit writes synchronously, so both values are stored before the toast shows
                // and before a sync started right after reads them.
                sharedPreferences.edit()
                        .putString("MDB_server", editMongo.getText().toString().trim())
                        .putString("API_server", editApi.getText().toString().trim())
                        .commit();
                Toast.makeText(SettingsActivity.this, "Settings saved", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
