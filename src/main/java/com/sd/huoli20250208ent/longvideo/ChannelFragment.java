package com.sd.huoli20250208ent.longvideo;

/**
 * The channel page's video list, declared in you_channel_activity: ChannelVideoListFragment under
 * the name ChannelActivity looks it up by.
 */
public class ChannelFragment extends ChannelVideoListFragment {
}
