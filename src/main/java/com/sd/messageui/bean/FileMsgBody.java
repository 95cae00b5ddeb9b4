package com.sd.messageui.bean;

/**
 * A body backed by a file: the local copy (empty until sent from or downloaded to this device) and
 * the uploaded one.
 */
public class FileMsgBody extends MsgBody {
    private String localPath;
    private String remoteUrl;
    private String displayName;
    private long size;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
