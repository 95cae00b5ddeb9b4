/* Stand-in for PRDownloader's Utils (the variant with video records): part of the small working downloader stand-in. */
package com.downloader.utils;

import com.downloader.database.DownloadModel;
import com.downloader.internal.ComponentHolder;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

public final class Utils {
    private Utils() {
    }

    public static String getTempPath(String dirPath, String fileName) {
        return dirPath + File.separator + fileName + ".temp";
    }

    /** The download id: a hash of the joined parts. */
    public static int getUniqueId(String videoId, String formatId, String dirPath, String fileName) {
        String key = videoId + File.separator + formatId + File.separator + dirPath + File.separator + fileName;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().hashCode();
        } catch (Exception e) {
            // Falls back to the key's own hashCode here, whereas PRDownloader throws a
            // RuntimeException when MD5 or UTF-8 is unavailable.
            return key.hashCode();
        }
    }

    public static DownloadModel getDownloadModel(int id) {
        return ComponentHolder.getInstance().getDbHelper().find(id);
    }

    public static DownloadModel getDownloadModel(String videoId, String formatId) {
        if (videoId == null || formatId == null) {
            return null;
        }
        return ComponentHolder.getInstance().getDbHelper().find(videoId, formatId);
    }

    public static List<DownloadModel> getDownloadModels() {
        return ComponentHolder.getInstance().getDbHelper().findAll();
    }
}
