/* Stand-in for PRDownloader's OnCancelListener (the variant whose callbacks carry the download id): a listener interface. */
package com.downloader;

public interface OnCancelListener {
    void onCancel(int downloadId);
}
