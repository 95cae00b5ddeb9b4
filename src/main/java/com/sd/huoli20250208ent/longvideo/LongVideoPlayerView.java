package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The long-video screen: a surface that the player renders its frames into.
 */
public class LongVideoPlayerView extends FrameLayout {
    private final TextureView textureView;

    public LongVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoTextureView(textureView);
    }
}
