/* Stand-in for ExoPlayer 2's DefaultBandwidthMeter: a plain stand-in (a token; nothing is measured). */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
