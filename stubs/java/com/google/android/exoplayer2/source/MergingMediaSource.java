/* Stand-in for ExoPlayer 2's MergingMediaSource: a plain stand-in holding the sources played together. */
package com.google.android.exoplayer2.source;

public final class MergingMediaSource implements MediaSource {
    /** Read by the stand-in SimpleExoPlayer. */
    public final MediaSource[] sources;

    public MergingMediaSource(MediaSource... mediaSources) {
        sources = mediaSources;
    }
}
