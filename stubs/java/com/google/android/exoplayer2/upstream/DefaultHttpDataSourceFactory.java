/* Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: a plain stand-in (a token; the stand-in player opens urls itself). */
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }
}
