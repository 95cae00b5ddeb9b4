/*
 * Server replacement: a small working stand-in for the app's backend (API, upload, long-video data,
 * play and download hosts), used by the tests and by Launch. It listens on a free local port, keeps
 * its state in memory, answers in the envelope {code, msg, data} with code 0 for success, and
 * computes each answer from the request and its state. Each area registers its paths in its own
 * *Routes class.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    /** An answer with a non-zero code: the app shows msg. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public interface Handler {
        Object handle(Call call);
    }

    /** A handler that writes the whole HTTP answer itself (files, object store). */
    public interface RawHandler {
        void handle(HttpExchange exchange, String path) throws IOException;
    }

    /** One request: its decoded path, its form and query fields, and the user of its auth_code. */
    public class Call {
        public final String path;
        public final Map<String, String> params;
        public final HttpExchange exchange;

        Call(String path, Map<String, String> params, HttpExchange exchange) {
            this.path = path;
            this.params = params;
            this.exchange = exchange;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The logged-in user, or null. */
        public Users.User user() {
            return users.byAuthCode(params.get("auth_code"));
        }

        public Users.User requireUser() {
            Users.User user = user();
            if (user == null) {
                throw new ApiError(401, "请先登录");
            }
            return user;
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, RawHandler> rawRoutes = new LinkedHashMap<>();
    public final Users users = new Users();
    public final Seed seed = new Seed();
    /** The push host named in the config; the messaging routes point it at their socket. */
    public String wsHost;
    /** The short-video state other areas' lists read (index-video favourites). */
    public ShortVideoRoutes shortVideos;
    /** The long-video state (tasks done) that tests read. */
    public LongVideoRoutes longVideos;

    public ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::dispatch);
        wsHost = "ws://127.0.0.1:" + port() + "/ws";
        new CoreRoutes(this);
        shortVideos = new ShortVideoRoutes(this);
        longVideos = new LongVideoRoutes(this);
        new DownloadRoutes(this);
        new AccountRoutes(this);
        new MemberRoutes(this);
        new MessageRoutes(this);
        new ProfileRoutes(this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the host every part of the config names. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Sets the handler of a path and returns the one it replaces. */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    public void raw(String pathPrefix, RawHandler handler) {
        rawRoutes.put(pathPrefix, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            // Decode before routing and fold doubled slashes; as on a real server, an encoded slash
            // (%2F) stays inside its segment and separates nothing.
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().replaceAll("(?i)%2F", "%252F"), "UTF-8").replaceAll("/+", "/");
            for (Map.Entry<String, RawHandler> raw : rawRoutes.entrySet()) {
                if (path.startsWith(raw.getKey())) {
                    raw.getValue().handle(exchange, path);
                    return;
                }
            }
            Handler handler = routes.get(path);
            Map<String, Object> envelope = new LinkedHashMap<>();
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            try {
                Object data;
                synchronized (this) {
                    data = handler.handle(new Call(path, params, exchange));
                }
                envelope.put("code", 0);
                envelope.put("msg", "ok");
                envelope.put("data", data);
            } catch (ApiError e) {
                envelope.put("code", e.code);
                envelope.put("msg", e.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /** One page of a list, as the app asks for it with page (from 1) and limit. */
    public static <T> java.util.List<T> page(java.util.List<T> all, Call call) {
        int limit = call.intParam("limit", 30);
        int page = call.intParam("page", 1);
        int from = Math.max(0, (page - 1) * limit);
        return new java.util.ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size())));
    }

    /** The {list: [...]} shape of every list answer. */
    public static Map<String, Object> list(java.util.List<?> items) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", items);
        return data;
    }
}
