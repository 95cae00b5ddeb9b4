/*
 * Takes the result of CacheManager.clearCache for the settings screen. On success it resets the
 * cache size label to "0.0M". On failure the label keeps its earlier size.
 */
package com.sd.huoli20250208ent.homeui;

import android.widget.TextView;

import com.sd.huoli20250208ent.utils.CacheManager;

class ClearCacheCallback implements CacheManager.CacheClearListener {
    final TextView cacheSizeView;
    final SettingsActivity activity;

    ClearCacheCallback(final SettingsActivity activity, final TextView cacheSizeView) {
        super();
        this.activity = activity;
        this.cacheSizeView = cacheSizeView;
    }

    @Override
    public void onCacheCleared(boolean success) {
        if (success) {
            cacheSizeView.setText("0.0M");
        }
    }
}
