/* Stand-in for dkplayer's ExoMediaPlayerFactory: a plain stand-in (a token; the stand-in VideoView decodes nothing). */
package com.dueeeke.videoplayer.exo;

import android.content.Context;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class ExoMediaPlayerFactory extends PlayerFactory {
    public static ExoMediaPlayerFactory create(Context context) {
        return new ExoMediaPlayerFactory();
    }
}
