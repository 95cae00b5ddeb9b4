/* Stand-in for ExoPlayer 2's DefaultRenderersFactory: a plain stand-in (a token; nothing is rendered). */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
