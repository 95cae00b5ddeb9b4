/*
 * Stand-in for dkplayer's VideoView (com.dueeeke.videoplayer): a plain stand-in for a video renderer. Nothing is
 * decoded. start() opens the source on a background thread (a GET of an http(s) url with the given headers, read
 * on to the end as a player buffers it; the existence of a local file), then reports on the main looper
 * STATE_PREPARED and STATE_PLAYING, or STATE_ERROR when it cannot be opened. Playback is a clock of a fixed 60 s on
 * SystemClock.uptimeMillis, reaching STATE_PLAYBACK_COMPLETED at the end unless looping.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class VideoView extends FrameLayout implements MediaPlayerControl {
    public static final int SCREEN_SCALE_DEFAULT = 0;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Every source plays for a fixed 60 000 ms here, whatever its real length. In dkplayer, the
     * duration comes from the decoded media.
     */
    private static final long DURATION = 60000;

    protected String mUrl;
    protected Map<String, String> mHeaders;
    private BaseVideoController mVideoController;
    private OnVideoViewStateChangeListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = STATE_IDLE;
    private boolean mLooping;
    private float mSpeed = 1f;
    private long mPosition;
    private long mStartedAt;
    /** Bumped by release(), so the answer for an earlier source is dropped. */
    private volatile int mToken;

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            if (mLooping) {
                mPosition = 0;
                mStartedAt = SystemClock.uptimeMillis();
                scheduleEnd();
            } else {
                mPosition = DURATION;
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String url) {
        setUrl(url, null);
    }

    public void setUrl(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * The factory is ignored here, since nothing is decoded. In dkplayer, it chooses the player
     * that decodes the video.
     */
    public void setPlayerFactory(PlayerFactory playerFactory) {
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /**
     * This setter and the three after it have empty bodies, so audio focus, parallel play, auto
     * rotation and screen scale have no effect here. dkplayer applies each of them.
     */
    public void setEnableAudioFocus(boolean enable) {
    }

    public void setEnableParallelPlay(boolean enable) {
    }

    public void setAutoRotate(boolean autoRotate) {
    }

    public void setScreenScale(int screenScale) {
    }

    /**
     * Mute is ignored here. dkplayer silences the decoded audio.
     */
    public void setMute(boolean mute) {
    }

    /** Nothing is decoded, so the size is unknown: {0, 0}. */
    public int[] getVideoSize() {
        return new int[]{0, 0};
    }

    public void setSpeed(float speed) {
        if (mState == STATE_PLAYING) {
            mPosition = getCurrentPosition();
            mStartedAt = SystemClock.uptimeMillis();
            mSpeed = speed;
            scheduleEnd();
        } else {
            mSpeed = speed;
        }
    }

    public void start() {
        if (mState != STATE_IDLE) {
            resume();
            return;
        }
        setPlayState(STATE_PREPARING);
        final int token = mToken;
        final String url = mUrl;
        final Map<String, String> headers = mHeaders;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                openSource(token, url, headers);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public void resume() {
        if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_PLAYBACK_COMPLETED) {
            play();
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mPosition = getCurrentPosition();
            mHandler.removeCallbacks(mEnd);
            setPlayState(STATE_PAUSED);
        }
    }

    public void release() {
        mToken++;
        mHandler.removeCallbacks(mEnd);
        mPosition = 0;
        if (mState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public long getCurrentPosition() {
        if (mState != STATE_PLAYING) {
            return mPosition;
        }
        return Math.min(DURATION, mPosition + (long) ((SystemClock.uptimeMillis() - mStartedAt) * mSpeed));
    }

    @Override
    public long getDuration() {
        return mState >= STATE_PREPARED ? DURATION : 0;
    }

    private void play() {
        if (mState == STATE_PLAYBACK_COMPLETED) {
            mPosition = 0;
        }
        mStartedAt = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
        scheduleEnd();
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        mHandler.postDelayed(mEnd, (long) ((DURATION - mPosition) / mSpeed));
    }

    private void setPlayState(int playState) {
        mState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        if (mListener != null) {
            mListener.onPlayStateChanged(playState);
        }
    }

    /** Runs on a background thread. */
    private void openSource(final int token, String url, Map<String, String> headers) {
        boolean ok = false;
        InputStream in = null;
        try {
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                ok = connection.getResponseCode() < 400;
                if (ok) {
                    in = connection.getInputStream();
                }
            } else if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                ok = scheme == null ? new File(url).isFile() : !"file".equals(scheme) || new File(uri.getPath()).isFile();
            }
        } catch (IOException | RuntimeException e) {
            ok = false;
        }
        final boolean opened = ok;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != mToken || mState != STATE_PREPARING) {
                    return;
                }
                if (opened) {
                    setPlayState(STATE_PREPARED);
                    play();
                } else {
                    setPlayState(STATE_ERROR);
                }
            }
        });
        // A player goes on buffering the stream; a caching proxy in between fills its cache from this.
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                while (token == mToken && in.read(buffer) != -1) {
                    // discarded: nothing is decoded
                }
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
