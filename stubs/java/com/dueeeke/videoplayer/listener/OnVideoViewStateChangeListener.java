/* Stand-in for dkplayer's OnVideoViewStateChangeListener: the listener interface, as the stand-in VideoView calls it. */
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
