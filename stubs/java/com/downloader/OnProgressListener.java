/* Stand-in for PRDownloader's OnProgressListener (the variant whose callbacks carry the download id): a listener interface. */
package com.downloader;

public interface OnProgressListener {
    void onProgress(int downloadId, Progress progress);
}
