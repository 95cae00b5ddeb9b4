/*
 * Reads the image list and the index from the launching intent and loads that one entry into the
 * layout's image view with Glide; a tap finishes the activity.
 */
package com.sd.messageui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;

import java.util.ArrayList;

/**
 * Shows one chat image full size (extras "images" and "position"); a tap closes it.
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        ImageView photo = findViewById(R.id.photo_view);
        // The caller must pass an "images" list that holds the index in "position"; a missing
        // "position" reads as 0, the first image.
        Glide.with(this).load(images.get(getIntent().getIntExtra("position", 0))).into(photo);
        photo.setOnClickListener(v -> {
            finish();
            // Zero for both animations closes the page at once instead of with the default
            // transition.
            overridePendingTransition(0, 0);
        });
    }
}
