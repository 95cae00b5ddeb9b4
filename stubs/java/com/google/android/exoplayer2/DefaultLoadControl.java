/* Stand-in for ExoPlayer 2's DefaultLoadControl: a plain stand-in (a token; the stand-in player does not buffer by time). */
package com.google.android.exoplayer2;

public class DefaultLoadControl {
    private DefaultLoadControl() {
    }

    public static final class Builder {
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl();
        }
    }
}
