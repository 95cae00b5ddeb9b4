/*
 * Server replacement: the paths of the LongVideo area. The catalogue (channels, videos, play lists,
 * welfare tasks) comes from the seed section "long_videos"; favourites, subscriptions and searches
 * are kept per user, plays and downloads as they are reported. The "latest" lists show every
 * user's records, newest first. Cursor lists (search, channel, play list) come 10 a page, with the
 * next page number in the params the app echoes back.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class LongVideoRoutes {

    private static final int CURSOR_PAGE = 10;
    private static final String[] SORTS = {"CAASAhAB", "CAISAhAB", "CAMSAhAB", "CAESAhAB"};

    private final ApiServer server;
    private final JsonObject seed;
    private final Map<String, List<Map<String, Object>>> favs = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> subs = new HashMap<>();
    private final Map<String, List<String>> searches = new HashMap<>();
    /** The tasks each user (or device) has done. */
    public final Map<String, Set<String>> doneTasks = new HashMap<>();
    private final List<Map<String, Object>> plays = new ArrayList<>();
    private final List<Map<String, Object>> downs = new ArrayList<>();
    private int nextRecordId = 1;

    LongVideoRoutes(ApiServer server) {
        this.server = server;
        this.seed = server.seed.root.getAsJsonObject("long_videos");

        server.route("/you_feed/getList", call -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement v : seed.getAsJsonArray("videos")) {
                if (call.param("type", "").equals(str(v, "feed"))) {
                    Map<String, Object> item = searchItem(v);
                    item.put("video_id", str(v, "id"));
                    item.put("is_fav", find(favsOf(call.user()), "video_id", str(v, "id")) == null ? "0" : "1");
                    items.add(item);
                }
            }
            return ApiServer.list(ApiServer.page(items, call));
        });

        // favourites: kept per user; the latest list shows everyone's
        server.route("/you_fav/create", call -> {
            List<Map<String, Object>> mine = favsOf(call.requireUser());
            mine.remove(find(mine, "video_id", call.param("video_id")));
            Map<String, Object> fav = record(call, call.param("video_id"), call.param("title"), call.param("duration"), call.param("channel_id"));
            fav.put("is_fav", "1");
            mine.add(0, fav);
            return null;
        });
        server.route("/you_fav/delete", call -> {
            List<Map<String, Object>> mine = favsOf(call.requireUser());
            mine.remove(find(mine, "video_id", call.param("video_id")));
            return null;
        });
        server.route("/you_fav/isFav", call -> Collections.singletonMap("is_fav",
                find(favsOf(call.user()), "video_id", call.param("video_id")) == null ? "0" : "1"));
        server.route("/you_fav/getList", call -> {
            // the user's long videos (type "0") and then the single videos they collected
            List<Map<String, Object>> rows = new ArrayList<>(favsOf(server.users.byUid(call.param("uid"))));
            rows.addAll(server.shortVideos.indexFavRows(call.param("uid", "")));
            return ApiServer.list(ApiServer.page(rows, call));
        });
        server.route("/you_new_fav/getList", call -> ApiServer.list(ApiServer.page(latest(favs), call)));

        // plays and downloads as the player and the downloader report them
        server.route("/you_new_play/create", call -> {
            plays.add(0, record(call, call.param("video_id"), call.param("title"), call.param("duration"), call.param("channel_id")));
            return null;
        });
        server.route("/you_new_down/create", call -> {
            // the downloader reports the length in seconds; the lists show it as the player does, 03:20
            int seconds = call.intParam("duration", 0);
            String length = String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
            downs.add(0, record(call, call.param("video_id"), call.param("title"), length, call.param("channel_id")));
            return null;
        });
        server.route("/you_new_play/getList", call -> ApiServer.list(ApiServer.page(plays, call)));
        server.route("/you_new_down/getList", call -> ApiServer.list(ApiServer.page(downs, call)));

        // subscriptions: kept per user; the latest list shows each channel once
        server.route("/you_sub/create", call -> {
            List<Map<String, Object>> mine = subsOf(call.requireUser());
            mine.remove(find(mine, "channel_id", call.param("channel_id")));
            Map<String, Object> sub = new LinkedHashMap<>();
            sub.put("channel_id", call.param("channel_id"));
            sub.put("channel_name", call.param("channel_name"));
            sub.put("channel_pic", call.param("channel_pic"));
            sub.put("seq", nextRecordId++);
            mine.add(0, sub);
            return null;
        });
        server.route("/you_sub/delete", call -> {
            List<Map<String, Object>> mine = subsOf(call.requireUser());
            mine.remove(find(mine, "channel_id", call.param("channel_id")));
            return null;
        });
        server.route("/you_sub/isSub", call -> Collections.singletonMap("is_sub",
                find(subsOf(call.user()), "channel_id", call.param("channel_id")) == null ? "0" : "1"));
        server.route("/you_sub/getList", call -> ApiServer.list(ApiServer.page(subsOf(server.users.byUid(call.param("uid"))), call)));
        server.route("/you_new_sub/getList", call -> {
            List<Map<String, Object>> channels = new ArrayList<>();
            for (Map<String, Object> sub : latest(subs)) {
                if (find(channels, "channel_id", (String) sub.get("channel_id")) == null) {
                    channels.add(sub);
                }
            }
            return ApiServer.list(ApiServer.page(channels, call));
        });

        // a user's home page: name, avatar and the counts of the two tabs
        server.route("/you_home/index", call -> {
            Users.User user = server.users.byUid(call.param("uid"));
            if (user == null) {
                throw new ApiServer.ApiError(1, "用户不存在");
            }
            Map<String, Object> home = new LinkedHashMap<>();
            home.put("uid", user.uid);
            home.put("username", user.get("username"));
            home.put("avatar", user.get("cdn_avatar"));
            home.put("you_fav", String.valueOf(favsOf(user).size()));
            home.put("you_sub", String.valueOf(subsOf(user).size()));
            home.put("fav_list", ApiServer.page(favsOf(user), call));
            home.put("sub_list", ApiServer.page(subsOf(user), call));
            return home;
        });

        // searches: recorded per user (per device before login), newest first, each once
        server.route("/you_new_search/create", call -> {
            List<String> mine = searchesOf(call);
            mine.remove(call.param("words"));
            mine.add(0, call.param("words"));
            return null;
        });
        server.route("/you_new_search/getList", call -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (String words : searchesOf(call)) {
                items.add(Collections.singletonMap("words", words));
            }
            return ApiServer.list(ApiServer.page(items, call));
        });
        server.route("/you_search/getSuggestList", call -> {
            String words = call.param("words", "").toLowerCase(Locale.ROOT);
            List<String> list = new ArrayList<>();
            if (words.isEmpty()) {
                list.addAll(searchesOf(call));
            } else {
                for (JsonElement v : seed.getAsJsonArray("videos")) {
                    if (str(v, "title").toLowerCase(Locale.ROOT).contains(words)) {
                        list.add(str(v, "title"));
                    }
                }
            }
            return ApiServer.list(list.subList(0, Math.min(10, list.size())));
        });
        server.route("/you_search/getList", this::search);
        server.route("/you_search/getNextList", this::search);

        server.route("/you_channel/getList", call -> {
            JsonObject channel = byId("channels", call.param("channel_id"));
            if (channel == null) {
                throw new ApiServer.ApiError(1, "频道不存在");
            }
            Map<String, Object> data = channelPage(call, 1);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", str(channel, "id"));
            info.put("channel_name", str(channel, "channel_name"));
            info.put("channel_pic", channelPic(str(channel, "id")));
            data.put("channel_info", info);
            return data;
        });
        server.route("/you_channel/getNextList", call -> channelPage(call, call.intParam("continuation", 1)));

        server.route("/you_play_list/getList", call -> playListPage(call, 1));
        server.route("/you_play_list/getNextList", call -> playListPage(call, call.intParam("token", 1)));

        // the welfare tab: tasks whose name or intro holds the search words
        server.route("/fuli/getList", call -> {
            String words = call.param("words", "");
            List<JsonElement> tasks = new ArrayList<>();
            for (JsonElement task : seed.getAsJsonArray("tasks")) {
                if ((str(task, "name") + str(task, "intro")).contains(words)) {
                    tasks.add(task);
                }
            }
            return ApiServer.list(ApiServer.page(tasks, call));
        });
        // a task opened from the welfare tab is marked done, per user (per device before login)
        server.route("/task/setDone", call -> {
            Users.User user = call.user();
            doneTasks.computeIfAbsent(user != null ? user.uid : "device:" + call.param("device_id"),
                    k -> new LinkedHashSet<>()).add(call.param("tid"));
            return null;
        });
        // an invite code is the inviter's uid; it can be filled in once
        server.route("/share/writeCode", call -> {
            Users.User user = call.requireUser();
            Users.User inviter = server.users.byUid(call.param("code", "").trim());
            if (inviter == null || inviter == user) {
                throw new ApiServer.ApiError(1, "邀请码无效");
            }
            if (user.get("invite_uid") != null) {
                throw new ApiServer.ApiError(1, "已经填写过邀请码");
            }
            user.fields.put("invite_uid", inviter.uid);
            MemberRoutes.invited(inviter, user);
            return null;
        });

        // covers and channel pictures: a small image coloured by its query
        server.raw("/you_pic/", (exchange, path) -> {
            BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
            int rgb = String.valueOf(exchange.getRequestURI().getRawQuery()).hashCode() | 0x404040;
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 18; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            ApiServer.send(exchange, 200, "image/png", png.toByteArray());
        });
    }

    /** Seeded videos (then play lists) whose title or channel holds the words, in the order sp asks. */
    private Object search(ApiServer.Call call) {
        String words = call.param("words", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement v : seed.getAsJsonArray("videos")) {
            JsonObject channel = byId("channels", str(v, "channel_id"));
            if ((str(v, "title") + " " + str(channel, "channel_name")).toLowerCase(Locale.ROOT).contains(words)) {
                items.add(searchItem(v));
            }
        }
        int sort = java.util.Arrays.asList(SORTS).indexOf(call.param("sp", SORTS[0]));
        if (sort > 0) {
            String key = sort == 1 ? "publish" : sort == 2 ? "views" : "score";
            items.sort(Comparator.comparing((Map<String, Object> item) -> (Comparable) item.get(key)).reversed());
        }
        for (JsonElement list : seed.getAsJsonArray("play_lists")) {
            if (str(list, "title").toLowerCase(Locale.ROOT).contains(words)) {
                Map<String, Object> item = searchItem(list);
                item.put("play_list_id", str(list, "id"));
                item.put("play_list_video_count", String.valueOf(list.getAsJsonObject().getAsJsonArray("videos").size()));
                items.add(item);
            }
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("words", call.param("words"));
        params.put("sp", call.param("sp"));
        return cursorPage(items, call.intParam("token", 1), params, "token");
    }

    private Map<String, Object> channelPage(ApiServer.Call call, int page) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement v : seed.getAsJsonArray("videos")) {
            if (str(v, "channel_id").equals(call.param("channel_id"))) {
                items.add(searchItem(v));
            }
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("channel_id", call.param("channel_id"));
        return cursorPage(items, page, params, "continuation");
    }

    private Map<String, Object> playListPage(ApiServer.Call call, int page) {
        JsonObject list = byId("play_lists", call.param("id"));
        if (list == null) {
            throw new ApiServer.ApiError(1, "播放列表不存在");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement id : list.getAsJsonArray("videos")) {
            items.add(searchItem(byId("videos", id.getAsString())));
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", call.param("id"));
        return cursorPage(items, page, params, "token");
    }

    /** One page of a cursor list: {is_end, params (with the next page under cursorKey), video_list}. */
    private static Map<String, Object> cursorPage(List<Map<String, Object>> items, int page, Map<String, Object> params, String cursorKey) {
        int from = Math.min(items.size(), (page - 1) * CURSOR_PAGE);
        int to = Math.min(items.size(), from + CURSOR_PAGE);
        params.put(cursorKey, String.valueOf(page + 1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_end", to < items.size() ? "0" : "1");
        data.put("params", params);
        data.put("video_list", new ArrayList<>(items.subList(from, to)));
        return data;
    }

    /** A seeded video or play list as a search row. */
    private Map<String, Object> searchItem(JsonElement v) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", str(v, "id"));
        item.put("title", str(v, "title"));
        item.put("pic", server.url() + "/you_pic/cover?id=" + str(v, "id"));
        item.put("length", str(v, "length"));
        item.put("publish", str(v, "publish"));
        item.put("views", v.getAsJsonObject().has("views") ? v.getAsJsonObject().get("views").getAsInt() : 0);
        item.put("score", str(v, "score"));
        item.put("view_count", item.get("views") + "次观看");
        item.put("channel_id", str(v, "channel_id"));
        item.put("channel_name", str(byId("channels", str(v, "channel_id")), "channel_name"));
        return item;
    }

    /** A favourite, play or download record of the caller, in the shape of the "more" lists. */
    private Map<String, Object> record(ApiServer.Call call, String videoId, String title, String length, String channelId) {
        Users.User user = call.user();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(nextRecordId));
        item.put("seq", nextRecordId++);
        item.put("video_id", videoId);
        item.put("type", "0");
        item.put("title", title);
        item.put("pic", server.url() + "/you_pic/cover?id=" + videoId);
        item.put("length", length);
        item.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        item.put("channel_id", channelId);
        String channelName = call.param("channel_name");
        item.put("channel_name", channelName != null ? channelName : str(byId("channels", channelId), "channel_name"));
        item.put("uid", user == null ? "" : user.uid);
        item.put("avatar", user == null ? null : user.get("cdn_avatar"));
        return item;
    }

    private String channelPic(String channelId) {
        return server.url() + "/you_pic/avatar?path=/" + channelId;
    }

    private List<Map<String, Object>> favsOf(Users.User user) {
        return user == null ? new ArrayList<>() : favs.computeIfAbsent(user.uid, k -> new ArrayList<>());
    }

    private List<Map<String, Object>> subsOf(Users.User user) {
        return user == null ? new ArrayList<>() : subs.computeIfAbsent(user.uid, k -> new ArrayList<>());
    }

    private List<String> searchesOf(ApiServer.Call call) {
        Users.User user = call.user();
        return searches.computeIfAbsent(user != null ? user.uid : "device:" + call.param("device_id"), k -> new ArrayList<>());
    }

    /** Every user's records, newest first. */
    private static List<Map<String, Object>> latest(Map<String, List<Map<String, Object>>> byUser) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (List<Map<String, Object>> records : byUser.values()) {
            all.addAll(records);
        }
        all.sort(Comparator.comparing((Map<String, Object> item) -> (Integer) item.get("seq")).reversed());
        return all;
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> item : items) {
            if (String.valueOf(item.get(key)).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private JsonObject byId(String section, String id) {
        for (JsonElement item : seed.getAsJsonArray(section)) {
            if (str(item, "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonElement item, String key) {
        if (item == null || !item.getAsJsonObject().has(key)) {
            return "";
        }
        return item.getAsJsonObject().get(key).getAsString();
    }
}
