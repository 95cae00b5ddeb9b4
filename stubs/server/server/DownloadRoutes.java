/*
 * Server replacement: the paths of the Download area, on the data, play and download hosts: a
 * video's formats and related videos, the play lines, the file url of a download, and the media
 * itself. Each video has two small generated MP4 files (frames as format 247, audio as format 18)
 * served at a steady pace and honouring Range requests. Videos come from the catalogue (seed
 * "long_videos", and "download" for a few more), formats and lines from the seed "download".
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class DownloadRoutes {

    private static final int RELATED_PAGE = 10;
    private static final int VIDEO_BYTES = 1 << 20;
    private static final int AUDIO_BYTES = 64 << 10;
    /** 16 KB a step: every 20 ms to a player, every 120 ms to a download, which can so be paused on its way. */
    private static final int CHUNK = 16 << 10;

    private final ApiServer server;
    private final JsonObject seed;

    DownloadRoutes(ApiServer server) {
        this.server = server;
        this.seed = server.seed.root.getAsJsonObject("download");

        server.route("/you_format/getList", call -> {
            JsonObject video = video(call.param("video_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("video_id", str(video, "id"));
            data.put("title", str(video, "title"));
            data.put("pic", server.url() + "/you_pic/cover?id=" + str(video, "id"));
            data.put("duration", seconds(str(video, "length")));
            data.put("channel_id", str(video, "channel_id"));
            data.put("channel_name", channelName(str(video, "channel_id")));
            List<Map<String, Object>> formats = new ArrayList<>();
            for (JsonElement format : seed.getAsJsonArray("formats")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("format_id", str(format, "format_id"));
                item.put("format_note", str(format, "format_note"));
                item.put("file_size", String.format(java.util.Locale.ROOT, "%.1fMB", (VIDEO_BYTES + AUDIO_BYTES) / 1048576.0));
                formats.add(item);
            }
            data.put("video_list", formats);
            return data;
        });

        server.route("/you_relate/getList", call -> related(call.param("video_id"), 1));
        server.route("/you_relate/getNextList", call -> {
            String[] cursor = call.param("continuation", "/1").split("/");
            return related(cursor[0], Integer.parseInt(cursor[1]));
        });

        // play lines: the first is the play host itself, the others are further hosts of this server
        server.route("/you_host/getList", call -> {
            List<Map<String, Object>> hosts = new ArrayList<>();
            for (JsonElement line : seed.getAsJsonArray("hosts")) {
                Map<String, Object> host = new LinkedHashMap<>();
                host.put("host", hosts.isEmpty() ? server.url() : "http://" + str(line, "name") + ":" + server.port());
                host.put("title", str(line, "title"));
                host.put("cpu", str(line, "cpu"));
                hosts.add(host);
            }
            return ApiServer.list(hosts);
        });

        // the download url in the form the app rewrites: format 22 becomes 247 (frames) or 18 (audio)
        server.route("/you_file/getInfo", call -> {
            JsonObject video = video(call.param("video_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", server.url() + "/stream_2.php?video_id=" + str(video, "id") + "&format_id=22&down=1");
            return data;
        });

        server.raw("/you_host/frame", (exchange, path) -> media(exchange, "247", 20));
        server.raw("/you_host/audio", (exchange, path) -> media(exchange, "18", 20));
        server.raw("/stream.php", (exchange, path) -> media(exchange, null, 120));
    }

    private JsonObject video(String id) {
        for (JsonObject catalogue : new JsonObject[]{server.seed.root.getAsJsonObject("long_videos"), seed}) {
            if (catalogue.has("videos")) {
                for (JsonElement video : catalogue.getAsJsonArray("videos")) {
                    if (str(video, "id").equals(id)) {
                        return video.getAsJsonObject();
                    }
                }
            }
        }
        throw new ApiServer.ApiError(404, "视频不存在");
    }

    private List<JsonElement> catalogue() {
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject catalogue : new JsonObject[]{server.seed.root.getAsJsonObject("long_videos"), seed}) {
            if (catalogue.has("videos")) {
                catalogue.getAsJsonArray("videos").forEach(all::add);
            }
        }
        return all;
    }

    /** The other videos of the catalogue, those of the same channel first, RELATED_PAGE a page. */
    private Map<String, Object> related(String videoId, int page) {
        String channelId = str(video(videoId), "channel_id");
        List<Map<String, Object>> items = new ArrayList<>();
        for (int sameChannel = 1; sameChannel >= 0; sameChannel--) {
            for (JsonElement v : catalogue()) {
                if (!str(v, "id").equals(videoId) && str(v, "channel_id").equals(channelId) == (sameChannel == 1)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", str(v, "id"));
                    item.put("title", str(v, "title"));
                    item.put("pic", server.url() + "/you_pic/cover?id=" + str(v, "id"));
                    item.put("length", str(v, "length"));
                    item.put("publish", str(v, "publish"));
                    item.put("channel_id", str(v, "channel_id"));
                    item.put("channel_name", channelName(str(v, "channel_id")));
                    item.put("play_list_id", "");
                    items.add(item);
                }
            }
        }
        int from = Math.min(items.size(), (page - 1) * RELATED_PAGE);
        int to = Math.min(items.size(), from + RELATED_PAGE);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("continuation", videoId + "/" + (page + 1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("video_list", new ArrayList<>(items.subList(from, to)));
        data.put("params", params);
        data.put("is_end", to < items.size() ? "0" : "1");
        return data;
    }

    private String channelName(String channelId) {
        JsonObject catalogue = server.seed.root.getAsJsonObject("long_videos");
        for (JsonElement channel : catalogue.has("channels") ? catalogue.getAsJsonArray("channels") : new com.google.gson.JsonArray()) {
            if (str(channel, "id").equals(channelId)) {
                return str(channel, "channel_name");
            }
        }
        return "";
    }

    /** "05:12" or "1:02:05" in seconds. */
    private static int seconds(String length) {
        int seconds = 0;
        for (String part : length.split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }

    /** Serves the frames (247) or audio (18) file of video_id, the whole or the Range asked for. */
    private void media(HttpExchange exchange, String format, int delayMs) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (format == null) {
            format = query.get("format_id");
        }
        JsonObject video;
        try {
            video = video(query.get("video_id"));
        } catch (ApiServer.ApiError e) {
            video = null;
        }
        if (video == null || !("247".equals(format) || "18".equals(format))) {
            ApiServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] file = mp4(str(video, "id") + format, seconds(str(video, "length")), "247".equals(format) ? VIDEO_BYTES : AUDIO_BYTES);
        int start = 0;
        int end = file.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = Integer.parseInt(bounds[0].trim());
            if (!bounds[1].trim().isEmpty()) {
                end = Math.min(end, Integer.parseInt(bounds[1].trim()));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ApiServer.send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = start; at <= end; at += CHUNK) {
                out.write(file, at, Math.min(CHUNK, end + 1 - at));
                out.flush();
                Thread.sleep(delayMs);
            }
        } catch (InterruptedException | IOException e) {
            // the client went away (a pause, a cancel, a closed player)
        }
    }

    /** A small MP4: ftyp, moov with the duration in mvhd, and an mdat of bytes fixed by the name. */
    private static byte[] mp4(String name, int seconds, int size) {
        ByteBuffer mp4 = ByteBuffer.allocate(size);
        mp4.putInt(20).put("ftypisom".getBytes()).putInt(0x200).put("isom".getBytes());
        mp4.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(seconds * 1000).putInt(0x10000).putShort((short) 0x100);
        mp4.position(mp4.position() + 10);
        mp4.putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
        mp4.position(mp4.position() + 24);
        mp4.putInt(2);
        byte[] payload = new byte[size - mp4.position() - 8];
        new Random(name.hashCode()).nextBytes(payload);
        mp4.putInt(payload.length + 8).put("mdat".getBytes()).put(payload);
        return mp4.array();
    }

    private static String str(JsonElement item, String key) {
        if (item == null || !item.getAsJsonObject().has(key)) {
            return "";
        }
        return item.getAsJsonObject().get(key).getAsString();
    }
}
