/* Stand-in for ExoPlayer 2's DefaultTrackSelector: a plain stand-in (a token; there are no tracks to select). */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
