/* Stand-in for ExoPlayer 2's DefaultDataSourceFactory: a plain stand-in (a token; the stand-in player opens urls itself). */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
                                    DefaultHttpDataSourceFactory baseDataSourceFactory) {
    }
}
