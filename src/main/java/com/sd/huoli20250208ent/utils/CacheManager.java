package com.sd.huoli20250208ent.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal and external), which hold the image and
 * video caches.
 */
public class CacheManager {

    public interface CacheClearListener {
        void onCacheCleared(boolean success);
    }

    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }

    public static void clearCache(Context context, final CacheClearListener listener) {
        final File[] dirs = {context.getCacheDir(), context.getExternalCacheDir()};
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean success = true;
            for (File dir : dirs) {
                success &= deleteContents(dir);
            }
            final boolean result = success;
            main.post(() -> listener.onCacheCleared(result));
        }).start();
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static boolean deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    success &= deleteContents(child);
                }
                success &= child.delete();
            }
        }
        return success;
    }
}
