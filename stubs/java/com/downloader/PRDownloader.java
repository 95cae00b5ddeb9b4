/*
 * Stand-in for PRDownloader (com.downloader), the variant with prepared video downloads: a small working
 * replacement. prepare() records a download whose url is not known yet; downloadPrepared() gives it its url and
 * returns its request. The downloads and records are in request.DownloadRequest and database.DbHelper.
 */
package com.downloader;

import android.content.Context;

import com.downloader.database.DownloadModel;
import com.downloader.internal.ComponentHolder;
import com.downloader.request.DownloadRequestBuilder;
import com.downloader.request.DownloadRequestQueue;
import com.downloader.utils.Utils;

public class PRDownloader {
    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        ComponentHolder.getInstance().init(context, config);
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName, Utils.getUniqueId(url, "", dirPath, fileName));
    }

    /** Records a download of this video and format with an empty url, replacing an earlier record of the same id. */
    public static DownloadModel prepare(String videoId, String formatId, String dirPath, String fileName, String thumb,
                                        int videoLength, String channelId, String channelName, String customContent) {
        DownloadModel model = new DownloadModel(Utils.getUniqueId(videoId, formatId, dirPath, fileName), "", dirPath,
                fileName, videoId, formatId, thumb, videoLength, channelId, channelName, customContent);
        ComponentHolder.getInstance().getDbHelper().insert(model);
        return model;
    }

    /** Null when nothing was prepared for this video and format. */
    public static DownloadRequestBuilder downloadPrepared(String url, String videoId, String formatId) {
        DownloadModel model = Utils.getDownloadModel(videoId, formatId);
        if (model == null) {
            return null;
        }
        model.setUrl(url);
        ComponentHolder.getInstance().getDbHelper().update(model);
        return new DownloadRequestBuilder(url, model.getDirPath(), model.getFileName(), model.getId());
    }

    public static void pause(int downloadId) {
        DownloadRequestQueue.getInstance().pause(downloadId);
    }

    /** False when no download of this id is queued, running or paused in this process. */
    public static boolean resume(int downloadId) {
        return DownloadRequestQueue.getInstance().resume(downloadId);
    }

    public static void cancel(int downloadId) {
        DownloadRequestQueue.getInstance().cancel(downloadId);
    }

    public static Status getStatus(int downloadId) {
        return DownloadRequestQueue.getInstance().getStatus(downloadId);
    }
}
