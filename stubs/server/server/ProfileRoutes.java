/*
 * Server replacement: the paths of the Profile area. Profiles (/home/getInfo), each user's videos
 * (public and private lists, visibility and delete), and follows kept per user: following someone
 * puts them in the follower's /follow/getList and the follower in their /fans/getList. The seeded
 * users (with their videos) are created at start; their frames and clips are served under /pf/.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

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
    private int nextFeedId = 1;

    ProfileRoutes(ApiServer server) {
        this.server = server;
        JsonObject seed = server.seed.root.getAsJsonObject("profile");
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject item = element.getAsJsonObject();
            Users.User user = server.users.create(item.get("mobile").getAsString(), "secret");
            for (String key : new String[]{"username", "sex", "age", "province", "city", "intro", "tags", "is_online"}) {
                if (item.has(key)) {
                    user.fields.put(key, ApiServer.GSON.fromJson(item.get(key), Object.class));
                }
            }
            for (int i = item.get("public").getAsInt() + item.get("private").getAsInt(); i > 0; i--) {
                addFeed(user.uid, i > item.get("private").getAsInt());
            }
        }

        server.route("/home/getInfo", call -> homeInfo(userOf(call.param("uid")), call.user()));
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
            Users.User target = userOf(call.param("target_uid"));
            if (target == user) {
                throw new ApiServer.ApiError(1, "不能关注自己");
            }
            if (!isFollowing(user.uid, target.uid)) {
                follows.add(new String[]{user.uid, target.uid});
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

        server.raw("/pf/", (exchange, path) -> {
            if (path.endsWith(".png")) {
                ApiServer.send(exchange, 200, "image/png", frame(path.hashCode()));
            } else {
                // an MP4 file type box: the clip the player stand-in reads
                ApiServer.send(exchange, 200, "video/mp4", new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            }
        });
    }

    private void addFeed(String uid, boolean isPublic) {
        Feed feed = new Feed();
        feed.id = String.valueOf(nextFeedId++);
        feed.uid = uid;
        feed.pic = server.url() + "/pf/" + feed.id + ".png";
        feed.src = server.url() + "/pf/" + feed.id + ".mp4";
        feed.isPublic = isPublic;
        feeds.add(feed);
    }

    private Users.User userOf(String uid) {
        Users.User user = uid == null ? null : server.users.byUid(uid);
        if (user == null) {
            throw new ApiServer.ApiError(1, "用户不存在");
        }
        return user;
    }

    private boolean isFollowing(String follower, String followed) {
        for (String[] edge : follows) {
            if (edge[0].equals(follower) && edge[1].equals(followed)) {
                return true;
            }
        }
        return false;
    }

    /** The user's videos of one visibility, newest first. */
    private List<Feed> feedsOf(String uid, boolean isPublic) {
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

    /** side 0: the users the caller follows; side 1: the caller's fans; latest first. */
    private List<Map<String, Object>> related(ApiServer.Call call, int side) {
        Users.User user = call.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] edge : follows) {
            if (edge[side].equals(user.uid)) {
                list.add(homeInfo(server.users.byUid(edge[1 - side]), user));
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The profile keys of HomeInfoBean, as the viewer sees them. */
    private Map<String, Object> homeInfo(Users.User user, Users.User viewer) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[]{"uid", "username", "age", "sex", "province", "city", "intro", "tags"}) {
            info.put(key, user.fields.get(key));
        }
        info.put("avatar", user.get("cdn_avatar"));
        info.put("is_online", user.fields.containsKey("is_online") ? user.get("is_online") : "0");
        info.put("is_follow", viewer != null && isFollowing(viewer.uid, user.uid) ? "1" : "0");
        return info;
    }

    /** A small solid PNG frame, its colour taken from the seed. */
    private static byte[] frame(int seed) {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 90, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
