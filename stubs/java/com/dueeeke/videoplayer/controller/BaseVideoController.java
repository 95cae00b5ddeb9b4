/*
 * Stand-in for dkplayer's BaseVideoController: a plain stand-in for a player controller. It inflates getLayoutId()
 * into itself (0: no layout, the subclass builds its views in code), follows the play state the VideoView reports
 * and, while playing, calls setProgress() on every second of the playback clock (main looper).
 */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

public abstract class BaseVideoController extends FrameLayout {
    protected View mControllerView;
    protected MediaPlayerControl mMediaPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mHandler.postDelayed(this, 1000 - position % 1000);
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        int layoutId = getLayoutId();
        mControllerView = layoutId != 0 ? LayoutInflater.from(getContext()).inflate(layoutId, this) : this;
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setPlayState(int playState) {
        mHandler.removeCallbacks(mShowProgress);
        if (playState == VideoView.STATE_PLAYING) {
            mHandler.post(mShowProgress);
        }
    }

    /** Called on each progress tick while playing; returns the position shown. */
    protected int setProgress() {
        return 0;
    }
}
