/*
 * Works as a small file browser over the WifiScanner folder. onCreate resolves that folder as root
 * and calls getDir, which rebuilds two parallel lists: item holds the shown labels and path the
 * matching full paths, so a tapped row's position indexes path directly. Tapping a folder calls
 * getDir again. Tapping a file starts AllMapActivity with its absolute path in the "ckdwifi"
 * extra, while the button starts the same screen with no extra.
 */
package com.bellevio.cyklowifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the WifiScanner folder. Folders open in place and "../" goes up; a scan file opens on
 * the map, and the button shows every backup file on the map.
 */
public class FilelistActivity extends AppCompatActivity {
    /**
     * Shown labels, kept index for index with path; getDir replaces both lists on every call.
     */
    private List<String> item = null;
    private List<String> path = null;
    /**
     * Absolute path of WifiScanner; getDir adds no "../" row here, so browsing cannot go above it.
     */
    private String root;
    private TextView myPath;
    private ListView listFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filelist);
        getSupportActionBar().setTitle("History");

        myPath = (TextView) findViewById(R.id.path);
        listFiles = (ListView) findViewById(R.id.listFiles);
        CkdFile ckdFile = CkdFile.getInstance();
        ckdFile.checkFolderStructure();
        root = ckdFile.setPath("/WifiScanner").getAbsolutePath();

        findViewById(R.id.buttonAllMap).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), AllMapActivity.class));
            }
        });

        listFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = new File(path.get(position));
                if (file.isDirectory()) {
                    getDir(file.getAbsolutePath());
                } else {
                    Intent goMap = new Intent(FilelistActivity.this, AllMapActivity.class);
                    goMap.putExtra("ckdwifi", file.getAbsolutePath());
                    startActivity(goMap);
                }
            }
        });
        getDir(root);
    }

    /**
     * Lists dirPath: "../" first below the WifiScanner folder, then its readable entries by name,
     * folders with a trailing "/".
     */
    private void getDir(String dirPath) {
        myPath.setText("Location: " + dirPath);
        item = new ArrayList<String>();
        path = new ArrayList<String>();
        File f = new File(dirPath);
        File[] files = f.listFiles();
        // The parent row is added first, so row 0 and path index 0 both mean "up"; at root, row 0
        // is the first real entry.
        if (!dirPath.equals(root)) {
            item.add("../");
            path.add(f.getParent());
        }
        // listFiles gives null when the folder is not a directory or cannot be read, which leaves
        // only the "../" row, or an empty list at root.
        if (files != null) {
            // File compares by path name, so entries come in name order, e.g. backup/ before
            // temp/, as HistoryTest expects.
            Arrays.sort(files);
            for (File file : files) {
                // A hidden or unreadable entry gets neither a label nor a path, which keeps the
                // two lists aligned.
                if (!file.isHidden() && file.canRead()) {
                    path.add(file.getPath());
                    item.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        listFiles.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, item));
    }
}
