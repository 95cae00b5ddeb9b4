/* Stand-in for PRDownloader's OnStartOrResumeListener (the variant whose callbacks carry the download id): a listener interface. */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume(int downloadId);
}
