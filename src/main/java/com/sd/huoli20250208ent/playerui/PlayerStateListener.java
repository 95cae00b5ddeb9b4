package com.sd.huoli20250208ent.playerui;

/**
 * <p>
 *     The play state listener
 * </p>
 */
public interface PlayerStateListener {

    /**
     * Called when playback starts
     */
    void onPlayStart();

    /**
     * @param position The current position of the player
     * @param byUser Triggered by the user
     */
    void onPositionChanged(int position, boolean byUser);

    /**
     * Notification player full screen switch
     *
     * @param fullScreen whether the player is in full screen
     * @param orientation the screen orientation
     */
    void onScreenModeChanged(boolean fullScreen, int orientation);
}
