/* Stand-in for dkplayer's IjkPlayerFactory: a plain stand-in (a token; the stand-in VideoView decodes nothing). */
package com.dueeeke.videoplayer.ijk;

import android.content.Context;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory {
    public static IjkPlayerFactory create(Context context) {
        return new IjkPlayerFactory();
    }
}
