/*
 * Server replacement: the paths of the ShortVideo area. The catalogue (short videos, TV channels,
 * banners, the dynamic feed, index videos) comes from the seed section "short_videos"; favourites
 * and index-video favourites are kept per user. Covers, videos and pages are small files served under /sv/.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class ShortVideoRoutes {
    private final ApiServer server;
    private final JsonObject seed;
    /** uid -> favourite short-video ids, newest first. */
    final Map<String, List<String>> favs = new HashMap<>();
    /** uid -> favourite index-video ids, newest first. */
    final Map<String, List<String>> indexFavs = new HashMap<>();

    ShortVideoRoutes(ApiServer server) {
        this.server = server;
        this.seed = server.seed.root.getAsJsonObject("short_videos");
        server.route("/hot_video/getList", call -> ApiServer.list(ApiServer.page(videos(call, ids()), call)));
        server.route("/hot_video/getRandList", call -> {
            List<String> ids = ids();
            Collections.shuffle(ids, new Random());
            return ApiServer.list(ApiServer.page(videos(call, ids), call));
        });
        server.route("/fav/getList", call -> ApiServer.list(ApiServer.page(videos(call, favsOf(call.requireUser().uid)), call)));
        server.route("/fav/create", call -> {
            List<String> list = favsOf(call.requireUser().uid);
            String vid = video(call.param("vid")).get("id").getAsString();
            if (!list.contains(vid)) {
                list.add(0, vid);
            }
            return null;
        });
        server.route("/fav/delete", call -> favsOf(call.requireUser().uid).remove(call.param("vid")) ? null : error("未收藏"));
        server.route("/hot_video/getSource", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("src", file("video", video(call.param("id")).get("id").getAsString() + ".mp4"));
            return data;
        });
        server.route("/live/getTvList", call -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("tv")) {
                items.add(bannerItem(e.getAsJsonObject(), "video"));
            }
            return ApiServer.list(ApiServer.page(items, call));
        });
        server.route("/live/getList", call -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("banners")) {
                banners.add(bannerItem(e.getAsJsonObject(), "page"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("huan_deng_list", banners);
            data.put("live_platform_list", new ArrayList<>());
            return data;
        });
        server.route("/service/getList", call -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("dynamic")) {
                Map<String, Object> item = ApiServer.GSON.fromJson(e, Map.class);
                item.put("avatar", file("cover", "u" + item.get("uid") + ".png"));
                items.add(item);
            }
            return ApiServer.list(ApiServer.page(items, call));
        });
        server.route("/index_video/getList", call -> {
            List<Map<String, Object>> items = new ArrayList<>();
            boolean after = "0".equals(call.param("last_id", "0"));
            for (JsonElement e : seed.getAsJsonArray("index_videos")) {
                Map<String, Object> item = indexVideo(e.getAsJsonObject());
                if (after && items.size() < call.intParam("limit", 30)) {
                    items.add(item);
                }
                after |= item.get("id").equals(call.param("last_id"));
            }
            return ApiServer.list(items);
        });
        server.route("/index_video/getInfo", call -> {
            String id = indexVideo(call.param("id")).get("id").toString();
            Users.User user = call.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_fav", user != null && indexFavsOf(user.uid).contains(id) ? "1" : "0");
            data.put("share_url", file("page", "i" + id + ".html"));
            return data;
        });
        server.route("/index_video/createFav", call -> {
            List<String> list = indexFavsOf(call.requireUser().uid);
            String id = indexVideo(call.param("id")).get("id").toString();
            if (!list.contains(id)) {
                list.add(0, id);
            }
            return null;
        });
        server.route("/index_video/deleteFav", call -> indexFavsOf(call.requireUser().uid).remove(call.param("id")) ? null : error("未收藏"));
        server.raw("/sv/", (exchange, path) -> serveFile(exchange, path));
        server.raw("/hot_video/cover", (exchange, path) -> ApiServer.send(exchange, 200, "image/png", png(exchange.getRequestURI().getQuery())));
    }

    private static Object error(String msg) {
        throw new ApiServer.ApiError(1, msg);
    }

    private String file(String kind, String name) {
        return server.url() + "/sv/" + kind + "/" + name;
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private JsonObject video(String id) {
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiServer.ApiError(1, "视频不存在");
    }

    /** The short videos of the given ids as the lists answer them, with the caller's favourite flag. */
    private List<Map<String, Object>> videos(ApiServer.Call call, List<String> ids) {
        Users.User user = call.user();
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : ids) {
            JsonObject v = video(id);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", id);
            item.put("uid", v.get("uid").getAsString());
            item.put("photo_id", v.get("photo_id").getAsString());
            item.put("pic", file("cover", id + ".png"));
            // a moved video's list address is gone; /hot_video/getSource gives the new one
            item.put("src", v.has("moved") ? file("old", id + ".mp4") : file("video", id + ".mp4"));
            item.put("scheme", "kwai://profile/" + v.get("uid").getAsString());
            item.put("is_fav", user != null && favsOf(user.uid).contains(id) ? "1" : "0");
            item.put("fire_value", v.get("fire_value").getAsString());
            items.add(item);
        }
        return items;
    }

    private Map<String, Object> bannerItem(JsonObject seedItem, String kind) {
        String id = seedItem.get("id").getAsString();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("text", seedItem.get("text").getAsString());
        item.put("pic", file("cover", id + ".png"));
        item.put("url", file(kind, id + ("video".equals(kind) ? ".mp4" : ".html")));
        return item;
    }

    private Map<String, Object> indexVideo(JsonObject seedItem) {
        Map<String, Object> item = ApiServer.GSON.fromJson(seedItem, Map.class);
        item.put("pic", file("cover", "i" + item.get("id") + ".png"));
        item.put("src", file("video", "i" + item.get("id") + ".mp4"));
        return item;
    }

    Map<String, Object> indexVideo(String id) {
        for (JsonElement e : seed.getAsJsonArray("index_videos")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return indexVideo(e.getAsJsonObject());
            }
        }
        throw new ApiServer.ApiError(1, "视频不存在");
    }

    public List<String> favsOf(String uid) {
        return favs.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** A user's favourite index videos, newest first; a collection list shows them as rows of type "1". */
    public List<String> indexFavsOf(String uid) {
        return indexFavs.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** The favourite index videos of a user as rows of a collection list (type "1"). */
    List<Map<String, Object>> indexFavRows(String uid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : indexFavsOf(uid)) {
            Map<String, Object> row = indexVideo(id);
            row.put("video_id", id);
            row.put("type", "1");
            row.put("is_fav", "1");
            row.put("uid", uid);
            rows.add(row);
        }
        return rows;
    }

    /** /sv/cover/NAME.png: a one-colour PNG; /sv/video/NAME.mp4: a small MP4 file; /sv/page/NAME.html: a page. */
    private static void serveFile(com.sun.net.httpserver.HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        String name = parts.length == 4 ? parts[3] : "";
        if ("cover".equals(parts[2]) && name.endsWith(".png")) {
            ApiServer.send(exchange, 200, "image/png", png(name));
        } else if ("video".equals(parts[2]) && name.endsWith(".mp4")) {
            ApiServer.send(exchange, 200, "video/mp4", mp4(name));
        } else if ("page".equals(parts[2])) {
            ApiServer.send(exchange, 200, "text/html; charset=utf-8", ("<html><body>" + name + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            ApiServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((String.valueOf(name).hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An ftyp box and a free box holding the name: a well-formed MP4 file without tracks. */
    private static byte[] mp4(String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(24 + 8 + text.length);
        buffer.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(8 + text.length).put("free".getBytes(StandardCharsets.US_ASCII)).put(text);
        return buffer.array();
    }
}
