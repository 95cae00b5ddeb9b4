/*
 * Stand-in for dkplayer's StandardVideoController: a plain stand-in. Without resources its own view is a cover
 * image built in code (a subclass may inflate a layout instead); the cover hides while playing. setOnProgressListener
 * gets (position, duration) in ms on every progress tick while playing.
 */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

public class StandardVideoController extends BaseVideoController {
    private ImageView mThumb;
    private OnProgressListener mOnProgressListener;

    public StandardVideoController(Context context) {
        super(context);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // Returning 0 means no layout is inflated, and initView builds only a cover ImageView. In
        // dkplayer, this controller inflates its own layout of playback controls.
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        if (getLayoutId() == 0) {
            mThumb = new ImageView(getContext());
            mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public ImageView getThumb() {
        return mThumb;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        ImageView thumb = getThumb();
        if (thumb != null && (playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_IDLE)) {
            thumb.setVisibility(playState == VideoView.STATE_PLAYING ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int setProgress() {
        if (mMediaPlayer == null) {
            return 0;
        }
        int position = (int) mMediaPlayer.getCurrentPosition();
        if (mOnProgressListener != null) {
            mOnProgressListener.onProgress(position, (int) mMediaPlayer.getDuration());
        }
        return position;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
    }

    public interface OnProgressListener {
        void onProgress(int position, int duration);
    }
}
