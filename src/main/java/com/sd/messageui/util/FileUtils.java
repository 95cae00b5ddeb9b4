package com.sd.messageui.util;

import java.io.File;

/**
 * File helpers of the chat and the downloads.
 */
public class FileUtils {

    /** Makes the folder and its parents unless it exists; false when it is not a folder after. */
    public static boolean createOrExistsDir(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The size in bytes, 0 for a missing file. */
    public static long getFileLength(String path) {
        return new File(path).length();
    }
}
