/* Stand-in for MaterialFilePicker (small working replacement): the builder our code calls; start() opens
 * FilePickerActivity for a result, whose Intent carries the chosen file's path under
 * FilePickerActivity.RESULT_FILE_PATH. */
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

public class MaterialFilePicker {

    private Activity activity;
    private int requestCode;
    private boolean hiddenFiles;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Whether the file filter also applies to folders; no filter is set, so it changes nothing. */
    public MaterialFilePicker withFilterDirectories(boolean directoriesFilter) {
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean show) {
        this.hiddenFiles = show;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class)
                .putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, hiddenFiles);
        activity.startActivityForResult(intent, requestCode);
    }
}
