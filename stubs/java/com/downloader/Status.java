/* Stand-in for PRDownloader's Status (the variant with PREPARING): the states of a download. */
package com.downloader;

public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN,
    PREPARING
}
