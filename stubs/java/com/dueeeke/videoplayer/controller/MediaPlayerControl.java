/* Stand-in for dkplayer's MediaPlayerControl: the part of the player a controller reads (implemented by VideoView). */
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();
}
