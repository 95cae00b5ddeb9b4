package com.sd.huoli20250208ent.utils;

import android.os.Environment;

/**
 * The app's folders on external storage. DOWNLOAD_DIR, downloadDir and downloadPath name the one
 * download folder.
 */
public class StoragePaths {

    public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/huoli";
    public static final String DOWNLOAD_DIR = APP_DIR + "/download";
    public static final String downloadDir = DOWNLOAD_DIR;
    public static final String downloadPath = DOWNLOAD_DIR;
    public static final String SHARE_DIR = APP_DIR + "/share";
    public static final String MSG_IMAGE_DIR = APP_DIR + "/msg/image";
    public static final String MSG_AUDIO_DIR = APP_DIR + "/msg/audio";
    public static final String MSG_VIDEO_DIR = APP_DIR + "/msg/video";
}
