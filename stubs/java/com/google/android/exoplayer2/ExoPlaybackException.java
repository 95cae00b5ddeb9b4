/* Stand-in for ExoPlayer 2's ExoPlaybackException: what the stand-in player reports when a source cannot be opened. */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(String message) {
        super(message);
    }
}
