/*
 * Keeps one static MediaPlayer for all voice rows: playSound reuses it after a reset so a new clip
 * cuts off the old one, reset stops playback but keeps the player, and release frees it so the
 * next playSound creates a fresh one.
 */
package com.sd.messageui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * The one player of voice messages: a new clip replaces the one playing.
 */
public class MediaManager {

    private static MediaPlayer mPlayer;

    public static void playSound(Context context, String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            // reset puts the player back to its idle state, the only state in which setDataSource
            // may be called again.
            mPlayer.reset();
        }
        try {
            mPlayer.setOnCompletionListener(onCompletionListener);
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.e("chatui", "play " + path + " failed: " + e);
        }
    }

    /** Stops the clip that is playing. */
    public static void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
