package com.sd.huoli20250208ent.interact;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a whole asset file as one string, joining lines with no separators.
 */
public class JsonFileReader {
    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        // On an IOException the text read so far is returned, which is empty if the file could
        // not be opened; the reader is closed either way.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
            String next = "";
            while ((next = br.readLine()) != null) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
