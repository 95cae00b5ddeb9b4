package com.sd.huoli20250208ent.playerui;

/**
 * <p>
 *     The page listener of the full-screen video pager, which drives the player
 * </p>
 */
public interface PlayerStateListener {

    /**
     * Called when the first page has been laid out
     */
    void onInitComplete();

    /**
     * @param position The position of the page the pager settled on
     * @param isNext Whether the pager moved forward
     */
    void onPageSelected(int position, boolean isNext);

    /**
     * Notification that a page left the screen
     *
     * @param isNext whether the pager moved forward
     * @param position the position of the page that left
     */
    void onPageRelease(boolean isNext, int position);
}
