/*
 * Stand-in for PRDownloader's DownloadModel (the variant with video fields): one download record, kept by the
 * small working downloader stand-in in its SQLite table (DbHelper).
 */
package com.downloader.database;

/**
 * Unlike the library's DownloadModel, this record has no ETag, and its table has no column for
 * one.
 */
public class DownloadModel {
    int id;
    String url;
    String dirPath;
    String fileName;
    long totalBytes;
    long downloadedBytes;
    long lastModifiedAt;
    String videoId;
    String formatId;
    String thumb;
    int videoLength;
    String channelId;
    String channelName;
    String customContent;

    DownloadModel() {
    }

    public DownloadModel(int id, String url, String dirPath, String fileName, String videoId, String formatId,
                         String thumb, int videoLength, String channelId, String channelName, String customContent) {
        this.id = id;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.videoId = videoId;
        this.formatId = formatId;
        this.thumb = thumb;
        this.videoLength = videoLength;
        this.channelId = channelId;
        this.channelName = channelName;
        this.customContent = customContent;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getFormatId() {
        return formatId;
    }

    public String getThumb() {
        return thumb;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCustomContent() {
        return customContent;
    }
}
