/*
 * Server replacement: the paths of the Profile area. Profiles (/home/getInfo) of the accounts and of
 * the users of the dynamic feed (seed "short_videos"); each account's videos (public and private
 * lists, visibility and delete); and follows, kept per user: following someone puts them in the
 * follower's /follow/getList and the follower in their /fans/getList. The seeded users with their
 * videos, wallet balances and received payments are created at start; covers and clips are files of
 * the /sv/ file server.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ProfileRoutes {

    /** One of a user's videos, as the feed lists answer it. */
    static class Feed {
        String id;
        String uid;
        String pic;
        String src;
        transient boolean isPublic;
    }

    private final ApiServer server;
    private final List<Feed> feeds = new ArrayList<>();
    /** Follow edges {follower uid, followed uid}, oldest first. */
    private final List<String[]> follows = new ArrayList<>();

    ProfileRoutes(ApiServer server) {
        this.server = server;
        for (JsonElement element : server.seed.root.getAsJsonObject("profile").getAsJsonArray("users")) {
            JsonObject item = element.getAsJsonObject();
            Users.User user = server.users.create(item.get("mobile").getAsString(), "secret");
            for (String key : new String[]{"username", "sex", "age", "province", "city", "intro", "tags", "is_online", "zfb"}) {
                if (item.has(key)) {
                    user.fields.put(key, ApiServer.GSON.fromJson(item.get(key), Object.class));
                }
            }
            // the wallet: its received payments, with their total as its balance
            for (JsonElement gift : item.getAsJsonArray("gifts")) {
                MemberRoutes.received(user, ApiServer.GSON.fromJson(gift, LinkedHashMap.class));
            }
            int hidden = item.get("private").getAsInt();
            for (int i = item.get("public").getAsInt() + hidden; i > 0; i--) {
                Feed feed = new Feed();
                feed.id = String.valueOf(feeds.size() + 1);
                feed.uid = user.uid;
                feed.pic = server.url() + "/sv/cover/pf" + feed.id + ".png";
                feed.src = server.url() + "/sv/video/pf" + feed.id + ".mp4";
                feed.isPublic = i > hidden;
                feeds.add(feed);
            }
        }

        server.route("/home/getInfo", call -> homeInfo(call.param("uid"), call.user()));
        server.route("/feeds/getPublicList", call -> ApiServer.list(ApiServer.page(feedsOf(call.param("uid"), true), call)));
        server.route("/feeds/getPrivateList", call -> {
            if (!call.requireUser().uid.equals(call.param("uid"))) {
                throw new ApiServer.ApiError(403, "只能查看自己的私密作品");
            }
            return ApiServer.list(ApiServer.page(feedsOf(call.param("uid"), false), call));
        });
        server.route("/feeds/setPublic", call -> {
            ownFeed(call).isPublic = "1".equals(call.param("is_public"));
            return null;
        });
        server.route("/feeds/delete", call -> {
            feeds.remove(ownFeed(call));
            return null;
        });
        server.route("/follow/create", call -> {
            Users.User user = call.requireUser();
            String target = call.param("target_uid");
            profile(target);
            if (target.equals(user.uid)) {
                throw new ApiServer.ApiError(1, "不能关注自己");
            }
            if (!isFollowing(user.uid, target)) {
                follows.add(new String[]{user.uid, target});
            }
            return null;
        });
        server.route("/follow/delete", call -> {
            Users.User user = call.requireUser();
            follows.removeIf(edge -> edge[0].equals(user.uid) && edge[1].equals(call.param("target_uid")));
            return null;
        });
        server.route("/follow/getList", call -> ApiServer.list(ApiServer.page(related(call, 0), call)));
        server.route("/fans/getList", call -> ApiServer.list(ApiServer.page(related(call, 1), call)));
    }

    /** The profile keys of an account, or of a user of the dynamic feed. */
    private Map<String, Object> profile(String uid) {
        Users.User user = uid == null ? null : server.users.byUid(uid);
        if (user != null) {
            Map<String, Object> fields = new LinkedHashMap<>(user.fields);
            fields.put("avatar", user.get("cdn_avatar"));
            return fields;
        }
        for (JsonElement item : server.seed.root.getAsJsonObject("short_videos").getAsJsonArray("dynamic")) {
            if (item.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return ApiServer.GSON.fromJson(item, Map.class);
            }
        }
        throw new ApiServer.ApiError(1, "用户不存在");
    }

    /** The user's videos of one visibility, newest first. */
    private List<Feed> feedsOf(String uid, boolean isPublic) {
        profile(uid);
        List<Feed> list = new ArrayList<>();
        for (Feed feed : feeds) {
            if (feed.uid.equals(uid) && feed.isPublic == isPublic) {
                list.add(0, feed);
            }
        }
        return list;
    }

    private Feed ownFeed(ApiServer.Call call) {
        Users.User user = call.requireUser();
        for (Feed feed : feeds) {
            if (feed.id.equals(call.param("id")) && feed.uid.equals(user.uid)) {
                return feed;
            }
        }
        throw new ApiServer.ApiError(1, "作品不存在");
    }

    private boolean isFollowing(String follower, String followed) {
        for (String[] edge : follows) {
            if (edge[0].equals(follower) && edge[1].equals(followed)) {
                return true;
            }
        }
        return false;
    }

    /** side 0: the users the caller follows; side 1: the caller's fans; latest first. */
    private List<Map<String, Object>> related(ApiServer.Call call, int side) {
        Users.User user = call.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] edge : follows) {
            if (edge[side].equals(user.uid)) {
                list.add(homeInfo(edge[1 - side], user));
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The profile as HomeInfoBean reads it, with whether the viewer follows that user. */
    private Map<String, Object> homeInfo(String uid, Users.User viewer) {
        Map<String, Object> fields = profile(uid);
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[]{"uid", "username", "avatar", "age", "sex", "province", "city", "intro", "tags"}) {
            info.put(key, fields.get(key));
        }
        info.put("is_online", fields.containsKey("is_online") ? fields.get("is_online") : "0");
        info.put("is_follow", viewer != null && isFollowing(viewer.uid, uid) ? "1" : "0");
        return info;
    }
}
