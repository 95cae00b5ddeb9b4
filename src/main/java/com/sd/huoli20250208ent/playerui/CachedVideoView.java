package com.sd.huoli20250208ent.playerui;

import android.content.Context;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.Map;

/**
 * A VideoView that plays http urls through the app's video cache (VideoCacheManager), so a video
 * played or preloaded once is kept on disk.
 */
public class CachedVideoView extends VideoView {
    private String sourceUrl;

    public CachedVideoView(Context context) {
        super(context);
    }

    @Override
    public void setUrl(String url, Map<String, String> headers) {
        sourceUrl = url;
        if (url != null && url.startsWith("http")) {
            url = VideoCacheManager.getProxy(getContext()).getProxyUrl(url);
        }
        super.setUrl(url, headers);
    }

    /** Whether the url last set is wholly in the cache. */
    public boolean isCached() {
        return sourceUrl != null && VideoCacheManager.getProxy(getContext()).isCached(sourceUrl);
    }
}
