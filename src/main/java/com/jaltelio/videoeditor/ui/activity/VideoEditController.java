/*
 * Player controller for the edit screen that inflates video_edit_controller and reports the
 * player's current position as its progress, logging each value it returns.
 */
package com.jaltelio.videoeditor.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.jaltelio.videoeditor.R;

public class VideoEditController extends BaseVideoController {

    private ImageView thumb;

    public VideoEditController(Context context) {
        super(context);
    }

    public VideoEditController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEditController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_edit_controller;
    }

    @Override
    protected int setProgress() {
        // The player's long position is narrowed to int, the type this override must return.
        int currentPosition = (int) mMediaPlayer.getCurrentPosition();
        // Logs at error level on every progress update.
        Log.e("mamz", "currentposition=" + currentPosition);
        return currentPosition;
    }
}
