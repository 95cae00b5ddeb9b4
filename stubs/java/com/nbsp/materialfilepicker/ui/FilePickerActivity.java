/* Stand-in for MaterialFilePicker's FilePickerActivity (small working replacement): lists a folder of
 * external storage (folders first, by name), opens a folder on tap, goes up on Back, and returns a tapped
 * file's path in the result Intent under RESULT_FILE_PATH. */
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilePickerActivity extends Activity {

    public static final String RESULT_FILE_PATH = "result_file_path";
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";

    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private File start;
    private File current;
    private boolean showHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHidden = getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    open(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
                    finish();
                }
            }
        });
        setContentView(listView);
        start = Environment.getExternalStorageDirectory();
        open(start);
    }

    private void open(File dir) {
        current = dir;
        setTitle(dir.getPath());
        files.clear();
        File[] listed = dir.listFiles();
        if (listed != null) {
            for (File f : listed) {
                if (showHidden || !f.isHidden()) {
                    files.add(f);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        adapter.clear();
        for (File f : files) {
            // Rows are bare names with a trailing slash for folders, where the real picker shows
            // icon-and-name rows in a RecyclerView.
            adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
    }

    @Override
    public void onBackPressed() {
        File parent = current.getParentFile();
        if (!current.equals(start) && parent != null) {
            open(parent);
        } else {
            super.onBackPressed();
        }
    }
}
