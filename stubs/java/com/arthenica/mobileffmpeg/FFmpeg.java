/*
 * Stand-in for mobile-ffmpeg's FFmpeg: a plain stand-in for the engine. It muxes nothing: for a command
 * "-i <input> [-i <input>...] ... <output>" it copies the first input to the output and returns 0 when every input
 * exists and the copy succeeds, else 1.
 */
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {
    public static int execute(String[] arguments) {
        List<File> inputs = new ArrayList<>();
        for (int i = 0; i + 1 < arguments.length; i++) {
            if ("-i".equals(arguments[i])) {
                inputs.add(new File(arguments[i + 1]));
            }
        }
        if (inputs.isEmpty()) {
            return 1;
        }
        for (File input : inputs) {
            if (!input.isFile()) {
                return 1;
            }
        }
        try {
            InputStream in = new FileInputStream(inputs.get(0));
            try {
                OutputStream out = new FileOutputStream(arguments[arguments.length - 1]);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
