/* Stand-in for PictureSelector's picker screen (small working replacement): lists the device's images
 * or videos from MediaStore, newest first, lets the user tick them (one in single mode, at most the
 * maximum otherwise), compresses picked images larger than the minimum size into JPEG copies, and
 * returns them as LocalMedia in the result Intent. */
package com.luck.picture.lib;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {

    static final String MIME_TYPE = "mime_type";
    static final String THEME = "theme";
    static final String MAX = "max_select_num";
    static final String MIN = "min_select_num";
    static final String SINGLE = "single";
    static final String COMPRESS = "compress";
    static final String MIN_COMPRESS_KB = "min_compress_kb";
    static final String GIF = "gif";

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;
    private Button okButton;
    private int max;
    private int min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(MAX, 9);
        min = getIntent().getIntExtra(MIN, 0);
        final boolean single = getIntent().getBooleanExtra(SINGLE, false);
        loadMedia();

        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        // Unlike the real picker's thumbnail grid, this stub shows a plain ListView of file names
        // with the system's check rows.
        listView = new ListView(this);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    finishWith(new int[]{position});
                    return;
                }
                if (listView.getCheckedItemCount() > max) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PictureSelectorActivity.this, "你最多可以选择" + max + "个", Toast.LENGTH_SHORT).show();
                }
                okButton.setText("确定(" + listView.getCheckedItemCount() + "/" + max + ")");
            }
        });
        okButton = new Button(this);
        okButton.setText("确定(0/" + max + ")");
        okButton.setVisibility(single ? View.GONE : View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                ArrayList<Integer> picked = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(i);
                    }
                }
                if (picked.size() < Math.max(min, 1)) {
                    Toast.makeText(PictureSelectorActivity.this, "至少选择" + Math.max(min, 1) + "个", Toast.LENGTH_SHORT).show();
                    return;
                }
                int[] positions = new int[picked.size()];
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = picked.get(i);
                }
                finishWith(positions);
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void loadMedia() {
        boolean video = getIntent().getIntExtra(MIME_TYPE, PictureMimeType.ofImage()) == PictureMimeType.ofVideo();
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        boolean gif = getIntent().getBooleanExtra(GIF, true);
        String selection = video || gif ? null : MediaStore.MediaColumns.MIME_TYPE + "!=?";
        String[] args = selection == null ? null : new String[]{"image/gif"};
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void finishWith(int[] positions) {
        boolean video = getIntent().getIntExtra(MIME_TYPE, PictureMimeType.ofImage()) == PictureMimeType.ofVideo();
        boolean compress = !video && getIntent().getBooleanExtra(COMPRESS, false);
        long minBytes = getIntent().getIntExtra(MIN_COMPRESS_KB, 100) * 1024L;
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < positions.length; i++) {
            LocalMedia media = new LocalMedia();
            media.setPath(paths.get(positions[i]));
            if (compress) {
                File file = new File(media.getPath());
                media.setCompressPath(file.length() > minBytes ? compressImage(file, i) : media.getPath());
            }
            result.add(media);
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        finish();
    }

    /** A JPEG copy at most 1280 px on its longer side; the original path if the image cannot be read. */
    private String compressImage(File source, int index) {
        // The real library compresses through Luban; this stub only doubles the sample size until
        // the longer side fits, then writes JPEG at quality 60, e.g. 4000 px gives 4000, 2000,
        // then sample 4 and 1000 px.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return source.getPath();
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            return out.getPath();
        } catch (IOException e) {
            return source.getPath();
        } finally {
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
