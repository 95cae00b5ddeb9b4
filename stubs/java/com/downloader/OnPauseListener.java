/* Stand-in for PRDownloader's OnPauseListener (the variant whose callbacks carry the download id): a listener interface. */
package com.downloader;

public interface OnPauseListener {
    void onPause(int downloadId);
}
