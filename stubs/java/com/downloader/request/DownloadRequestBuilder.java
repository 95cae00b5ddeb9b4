/* Stand-in for PRDownloader's DownloadRequestBuilder: part of the small working downloader stand-in. */
package com.downloader.request;

public class DownloadRequestBuilder {
    final String url;
    final String dirPath;
    final String fileName;
    final int downloadId;

    public DownloadRequestBuilder(String url, String dirPath, String fileName, int downloadId) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.downloadId = downloadId;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
