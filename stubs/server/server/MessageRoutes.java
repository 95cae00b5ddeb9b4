/*
 * Server replacement: the paths of the Message area (chat sessions and messages, kept per pair of
 * users with unread counts) and the push socket on the ws_host the config names: it knows a
 * connection by the auth_code in its URL, pings it, and pushes receive_sys_msg when another user
 * sends it a message, and call_ing when its coin balance changes.
 */
package server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonElement;

/**
 * Holds every message of every session in one in-memory list, where a message's id is its position
 * plus one, and the open push connections in a copy-on-write list, each tagged with its user's
 * uid. Sending appends a message and pushes a preview frame to the receiver's connections. getList
 * and sessionList scan that list, and sessionList scans it backwards so the newest message of each
 * session comes first. The constructor starts the push socket on a free local port and waits up to
 * ten seconds for it to start or fail; only then does it publish the address as the server's ws
 * host. A ping frame goes to all tracked connections every thirty seconds.
 */
public class MessageRoutes {

    /** The routes of the running server, for tests that act as the server side. */
    public static MessageRoutes current;

    private static final String[] PREVIEWS = {"", "", "[图片]", "[语音]", "[视频]", "[文件]"};

    static class Msg {
        int id;
        String sid, from, to, type, msg, duration, time;
        boolean read;
    }

    private final ApiServer server;
    private final List<Msg> messages = new ArrayList<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();

    MessageRoutes(ApiServer server) {
        this.server = server;
        current = this;
        server.route("/msg/send", this::send);
        server.route("/msg/getList", this::getList);
        server.route("/msg/sessionList", this::sessionList);
        startPushSocket();
    }

    /** The session id both users derive: md5 of the larger uid, "_", the smaller (string order). */
    static String sessionId(String a, String b) {
        String pair = a.compareTo(b) > 0 ? a + "_" + b : b + "_" + a;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(pair.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object send(ApiServer.Call call) {
        Users.User user = call.requireUser();
        String target = call.param("target_uid", "");
        String type = call.param("msg_type", "");
        String text = call.param("msg", "");
        if (!type.matches("[1-5]")) {
            throw new ApiServer.ApiError(1, "消息类型错误");
        }
        if (text.trim().isEmpty()) {
            throw new ApiServer.ApiError(1, "消息不能为空");
        }
        if (target.equals(user.uid) || profile(target) == null) {
            throw new ApiServer.ApiError(1, "对方不存在");
        }
        Msg m = new Msg();
        m.id = messages.size() + 1;
        m.sid = sessionId(user.uid, target);
        m.from = user.uid;
        m.to = target;
        m.type = type;
        m.msg = text;
        m.duration = call.param("duration", "0");
        m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        messages.add(m);
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("type", "receive_sys_msg");
        frame.put("uid", user.uid);
        frame.put("ks_uid", "");
        frame.put("msg", preview(m));
        frame.put("name", user.get("username"));
        frame.put("avatar", user.get("cdn_avatar"));
        push(target, frame);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mid", String.valueOf(m.id));
        return data;
    }

    /** The messages of a session after mid (oldest first); those to the caller are now read. */
    private Object getList(ApiServer.Call call) {
        Users.User user = call.requireUser();
        String sid = call.param("sid", "");
        int after = call.intParam("mid", 0);
        int limit = call.intParam("limit", 30);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Msg m : messages) {
            if (items.size() == limit) {
                break;
            }
            if (m.sid.equals(sid) && m.id > after && (m.from.equals(user.uid) || m.to.equals(user.uid))) {
                boolean mine = m.from.equals(user.uid);
                if (!mine) {
                    m.read = true;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", String.valueOf(m.id));
                item.put("is_my", mine ? "1" : "0");
                item.put("type", m.type);
                item.put("msg", m.msg);
                item.put("duration", m.duration);
                item.put("time", m.time);
                item.put("user", profile(mine ? m.to : m.from));
                items.add(item);
            }
        }
        return ApiServer.list(items);
    }

    /** The caller's sessions, latest first, with the other user, the last message and the unread count. */
    private Object sessionList(ApiServer.Call call) {
        Users.User user = call.requireUser();
        String keyword = call.param("keyword", "");
        Map<String, Map<String, Object>> sessions = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (!m.from.equals(user.uid) && !m.to.equals(user.uid)) {
                continue;
            }
            Map<String, Object> session = sessions.get(m.sid);
            if (session == null) {
                Map<String, Object> target = profile(m.from.equals(user.uid) ? m.to : m.from);
                if (!String.valueOf(target.get("username")).contains(keyword)) {
                    continue;
                }
                session = new LinkedHashMap<>();
                session.put("sid", m.sid);
                session.put("target", target);
                session.put("new_msg", preview(m));
                session.put("time", m.time);
                session.put("unread_count", 0);
                sessions.put(m.sid, session);
            }
            if (m.to.equals(user.uid) && !m.read) {
                session.put("unread_count", (Integer) session.get("unread_count") + 1);
            }
        }
        for (Map<String, Object> session : sessions.values()) {
            session.put("unread_count", String.valueOf(session.get("unread_count")));
        }
        return ApiServer.list(ApiServer.page(new ArrayList<>(sessions.values()), call));
    }

    private static String preview(Msg m) {
        return m.type.equals("1") ? m.msg : PREVIEWS[Integer.parseInt(m.type)];
    }

    /** {uid, username, avatar} of a user or of a service account from the seed; null if neither. */
    private Map<String, Object> profile(String uid) {
        Users.User user = server.users.byUid(uid);
        JsonElement service = server.seed.root.getAsJsonObject("message").get(uid);
        if (user == null && service == null) {
            return null;
        }
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("uid", uid);
        profile.put("username", user != null ? user.get("username") : service.getAsString());
        profile.put("avatar", user != null ? user.get("cdn_avatar") : null);
        return profile;
    }

    // ---- push socket ----

    /** Sends a frame to every open push connection of the user. */
    public void push(String uid, Map<String, Object> frame) {
        String json = ApiServer.GSON.toJson(frame);
        for (WebSocket socket : sockets) {
            if (uid.equals(socket.getAttachment()) && socket.isOpen()) {
                socket.send(json);
            }
        }
    }

    /** The user's coin balance changed (huo_bi): call_ing carries the new value. */
    public void pushBalance(Users.User user) {
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("type", "call_ing");
        frame.put("huo_bi", user.get("huo_bi"));
        push(user.uid, frame);
    }

    /** Whether the user has a push connection open. */
    public boolean connected(String uid) {
        for (WebSocket socket : sockets) {
            if (uid.equals(socket.getAttachment()) && socket.isOpen()) {
                return true;
            }
        }
        return false;
    }

    private void startPushSocket() {
        final CountDownLatch started = new CountDownLatch(1);
        WebSocketServer socketServer = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                String query = handshake.getResourceDescriptor().replaceAll("^[^?]*\\??", "");
                Users.User user = null;
                for (String pair : query.split("&")) {
                    if (pair.startsWith("auth_code=")) {
                        user = server.users.byAuthCode(pair.substring("auth_code=".length()));
                    }
                }
                if (user == null) {
                    conn.close(4001, "请先登录");
                    return;
                }
                conn.setAttachment(user.uid);
                sockets.add(conn);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                sockets.remove(conn);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                started.countDown();
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        socketServer.setDaemon(true);
        socketServer.setReuseAddr(true);
        socketServer.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        server.wsHost = "ws://127.0.0.1:" + socketServer.getPort() + "/ws";
        ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "push-ping");
            t.setDaemon(true);
            return t;
        });
        pinger.scheduleAtFixedRate(() -> socketServer.broadcast("{\"type\":\"ping\"}", sockets), 30, 30, TimeUnit.SECONDS);
    }
}
