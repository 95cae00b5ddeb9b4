/* Stand-in for PRDownloader's OnDownloadListener (the variant whose callbacks carry the download id): a listener interface. */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete(int downloadId);

    void onError(int downloadId, Error error);

    void onQueued(int downloadId);
}
