/* Stand-in for PRDownloader's ComponentHolder: part of the small working downloader stand-in; holds its settings and records. */
package com.downloader.internal;

import android.content.Context;

import com.downloader.PRDownloaderConfig;
import com.downloader.database.DbHelper;

public class ComponentHolder {
    private static final ComponentHolder INSTANCE = new ComponentHolder();
    private int readTimeout = 20000;
    private int connectTimeout = 20000;
    private DbHelper dbHelper;

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, PRDownloaderConfig config) {
        readTimeout = config.getReadTimeout();
        connectTimeout = config.getConnectTimeout();
        dbHelper = new DbHelper(context.getApplicationContext(), config.isDatabaseEnabled());
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Returns null until init has run in this stub, whereas PRDownloader hands out a no-op
     * database helper when none was set.
     */
    public DbHelper getDbHelper() {
        return dbHelper;
    }
}
