/* Stand-in for ExoPlayer 2's MediaSource: the type of what the stand-in player prepares. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
