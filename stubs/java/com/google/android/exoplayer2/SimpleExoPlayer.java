/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer: a plain stand-in for a renderer. Nothing is decoded or shown.
 * prepare() reports STATE_BUFFERING, opens every uri of the source on background threads (a GET of http(s) urls,
 * read on to the end as a player buffers them; the existence of local files), then reports STATE_READY, or
 * onPlayerError and STATE_IDLE. Playback is a clock of a fixed 60 s on SystemClock.uptimeMillis that runs while
 * ready and playWhenReady; at the end it starts again under REPEAT_MODE_ONE, else reports STATE_ENDED.
 * Listeners are called on the main looper.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleExoPlayer implements Player {
    /**
     * Every source lasts a fixed 60 000 ms here. ExoPlayer reports the length of the media itself.
     */
    private static final long DURATION = 60000;
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean durationKnown;
    private boolean running;
    private long position;
    private long startedAt;
    /** Bumped by prepare() and release(), so answers for an earlier source are dropped. */
    private volatile int token;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (repeatMode != REPEAT_MODE_OFF) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
                handler.postDelayed(this, DURATION);
            } else {
                running = false;
                position = DURATION;
                setState(STATE_ENDED);
            }
        }
    };

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The view is ignored, so nothing is drawn. ExoPlayer renders the video frames into the given
     * TextureView.
     */
    public void setVideoTextureView(TextureView textureView) {
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void prepare(MediaSource mediaSource) {
        final int current = ++token;
        stopClock();
        position = 0;
        durationKnown = false;
        setState(STATE_BUFFERING);
        List<Uri> uris = new ArrayList<>();
        collect(mediaSource, uris);
        final AtomicInteger pending = new AtomicInteger(uris.size());
        final AtomicBoolean failed = new AtomicBoolean(uris.isEmpty());
        if (uris.isEmpty()) {
            report(current, false);
        }
        for (final Uri uri : uris) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream in = open(uri);
                    if (in == null) {
                        failed.set(true);
                    }
                    if (pending.decrementAndGet() == 0) {
                        report(current, !failed.get());
                    }
                    drain(current, in);
                }
            });
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                startClock();
            } else {
                stopClock();
            }
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public long getDuration() {
        return durationKnown ? DURATION : TIME_UNSET;
    }

    public long getCurrentPosition() {
        if (!running) {
            return position;
        }
        return Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt);
    }

    public void release() {
        token++;
        stopClock();
        listeners.clear();
        state = STATE_IDLE;
    }

    private void report(final int current, final boolean ok) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != token) {
                    return;
                }
                if (ok) {
                    durationKnown = true;
                    setState(STATE_READY);
                    if (playWhenReady) {
                        startClock();
                    }
                } else {
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(new ExoPlaybackException("Source error"));
                    }
                    setState(STATE_IDLE);
                }
            }
        });
    }

    private void startClock() {
        running = true;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(end);
        handler.postDelayed(end, DURATION - position);
    }

    private void stopClock() {
        position = getCurrentPosition();
        running = false;
        handler.removeCallbacks(end);
    }

    private void setState(int state) {
        this.state = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /**
     * Only ExtractorMediaSource and MergingMediaSource yield uris here; any other source adds
     * none. A source with no uris is reported in prepare() as an error, whereas in ExoPlayer each
     * MediaSource loads its own media.
     */
    private static void collect(MediaSource source, List<Uri> uris) {
        if (source instanceof MergingMediaSource) {
            for (MediaSource child : ((MergingMediaSource) source).sources) {
                collect(child, uris);
            }
        } else if (source instanceof ExtractorMediaSource) {
            uris.add(((ExtractorMediaSource) source).uri);
        }
    }

    /** Background thread: the open stream, or null when the uri cannot be opened. */
    private static InputStream open(Uri uri) {
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                return connection.getResponseCode() < 400 ? connection.getInputStream() : null;
            }
            // Only http, https, file and scheme-less uris open here. Any other scheme, such as
            // content or asset, yields null and so an error, though ExoPlayer's DefaultDataSource
            // reads those schemes too.
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(uri.getPath());
                return file.isFile() ? new FileInputStream(file) : null;
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return null;
    }

    /** A player goes on buffering the stream; a caching proxy in between fills its cache from this. */
    private void drain(int current, InputStream in) {
        if (in == null) {
            return;
        }
        try {
            byte[] buffer = new byte[8192];
            while (current == token && in.read(buffer) != -1) {
                // discarded: nothing is decoded
            }
            in.close();
        } catch (IOException ignored) {
        }
    }
}
