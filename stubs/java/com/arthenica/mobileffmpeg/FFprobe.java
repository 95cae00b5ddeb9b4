/*
 * Stand-in for mobile-ffmpeg's FFprobe: a plain stand-in for the engine. It reads only the duration of an MP4
 * file (its moov/mvhd box); null for a missing file, a MediaInformation without a duration when none is found.
 */
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FFprobe {
    private static final int MOOV = 0x6d6f6f76;
    private static final int MVHD = 0x6d766864;

    /**
     * Any file that is not MP4, or whose moov box has no mvhd child, gets a null duration. The
     * real FFprobe reads durations from any format FFmpeg can parse.
     */
    public static MediaInformation getMediaInformation(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String duration = null;
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                duration = findDuration(in, 0, in.length());
            } finally {
                in.close();
            }
        } catch (IOException ignored) {
        }
        return new MediaInformation(duration);
    }

    private static String findDuration(RandomAccessFile in, long start, long end) throws IOException {
        long position = start;
        while (position + 8 <= end) {
            in.seek(position);
            long size = in.readInt() & 0xffffffffL;
            int type = in.readInt();
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < header) {
                return null;
            }
            if (type == MOOV) {
                return findDuration(in, position + header, position + size);
            }
            if (type == MVHD) {
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return timescale == 0 ? null : String.valueOf(duration / (double) timescale);
            }
            position += size;
        }
        return null;
    }
}
