/* Stand-in for mobile-ffmpeg's MediaInformation: what the stand-in FFprobe could read of a file. */
package com.arthenica.mobileffmpeg;

public class MediaInformation {
    private final String duration;

    MediaInformation(String duration) {
        this.duration = duration;
    }

    /** Seconds as text, e.g. "12.5"; null when unknown. */
    public String getDuration() {
        return duration;
    }
}
