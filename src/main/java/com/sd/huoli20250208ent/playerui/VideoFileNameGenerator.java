/*
 * Names a cached video file by its video_id and format_id query parameters, or by the URL's MD5.
 */
package com.sd.huoli20250208ent.playerui;

import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;
import com.sd.huoli20250208ent.utils.Md5Util;

/**
 * 缓存文件的名称结构命名
 */
class VideoFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        // it converts source url to file name
        Uri uri = Uri.parse(url);
        String video_id = uri.getQueryParameter("video_id");
        String format_id = uri.getQueryParameter("format_id");
        // With video_id=abc&format_id=140, the name is abc_18.tmp, shared with format 18. Without
        // video_id, the name is the MD5 followed by "_.tmp".
        if (video_id != null) {
            // format 140 is cached under format 18
            if (format_id != null && format_id.equals("140")) {
                format_id = "18";
            }
        } else {
            video_id = Md5Util.md5(url);
            format_id = "";
        }
        return video_id + "_" + format_id + ".tmp";
    }
}
