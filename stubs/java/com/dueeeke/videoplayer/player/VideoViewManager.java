/* Stand-in for dkplayer's VideoViewManager: a plain stand-in that keeps the global config. */
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static VideoViewConfig sConfig;

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }
}
