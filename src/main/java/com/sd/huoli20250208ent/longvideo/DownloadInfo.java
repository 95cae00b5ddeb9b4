/*
 * Mutable holder that pairs a download id with that download's Status and Progress objects from
 * the com.downloader library. It has no logic, and its fields stay 0 or null until their setters
 * run.
 */
package com.sd.huoli20250208ent.longvideo;

import com.downloader.Progress;
import com.downloader.Status;

public class DownloadInfo {
    private int downloadId;
    private Status status;
    private Progress progress;

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId){
        this.downloadId = downloadId;
    }

    public Status getStatus(){
        return status;
    }

    public void setStatus(Status status){
        this.status = status;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress){
        this.progress = progress;
    }
}
