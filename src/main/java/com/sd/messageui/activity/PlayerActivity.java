/*
 * Builds a VideoView in code as the whole content, gives it the library's standard controls and
 * starts the "url" extra right away; the lifecycle methods below pause, resume and release that
 * one player in step with the activity.
 */
package com.sd.messageui.activity;

import android.os.Bundle;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;

/**
 * Plays one video full screen: a downloaded or received file, or a url (extra "url").
 */
public class PlayerActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        videoView.setVideoController(new StandardVideoController(this));
        videoView.setUrl(getIntent().getStringExtra("url"));
        setContentView(videoView);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        // The player is released here so it does not outlive the activity; onPause and onResume
        // only suspend it.
        videoView.release();
        super.onDestroy();
    }
}
