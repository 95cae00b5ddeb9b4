/*
 * Server replacement: the paths of the Account area. Accounts with SMS codes (kept here for the
 * caller to read, not sent), login and profile updates; the share info; the terms page; the OSS
 * credentials and the object store the real OSS SDK puts to (a host of its own, as OSS is); the
 * update package.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AccountRoutes {

    public static final String BUCKET = "huoli-oss";
    /** The last SMS code sent to each mobile, as /user/sendVerifyCode keeps it. */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final List<String> PROFILE_KEYS = Arrays.asList("username", "vx", "qq", "zfb", "intro", "birthday",
            "sex", "is_wu_rao", "guan_zhu_tip", "province", "city", "district", "lng", "lat");

    /** The object store: key to bytes and content type. */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> objectTypes = new ConcurrentHashMap<>();
    /** Issued temporary credentials: security token to access key id. */
    private final Map<String, String> stsTokens = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** The OSS endpoint, the object store's own host: the SDK puts an object to endpoint/key. */
    private final String ossHost;

    /** The SMS code last sent to a mobile (null if none), for tests and other routes to read. */
    public static synchronized String code(String mobile) {
        return CODES.get(mobile);
    }

    AccountRoutes(ApiServer server) throws IOException {
        HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "oss-store");
            t.setDaemon(true);
            return t;
        }));
        store.createContext("/", this::object);
        store.start();
        ossHost = "http://127.0.0.1:" + store.getAddress().getPort();
        JsonObject seed = server.seed.root.getAsJsonObject("account");

        server.route("/user/sendVerifyCode", call -> {
            String mobile = required(call, "mobile", "请输入手机号");
            boolean registered = server.users.byMobile(mobile) != null;
            if ("1".equals(call.param("type")) && registered) {
                throw new ApiServer.ApiError(1, "该手机号已注册");
            }
            if ("2".equals(call.param("type")) && !registered) {
                throw new ApiServer.ApiError(1, "该手机号未注册");
            }
            synchronized (AccountRoutes.class) {
                CODES.put(mobile, String.format("%06d", random.nextInt(1000000)));
            }
            return null;
        });
        server.route("/user/reg", call -> {
            String mobile = required(call, "mobile", "请输入手机号");
            checkCode(mobile, required(call, "code", "请输入验证码"));
            String password = required(call, "password", "请输入密码");
            if (server.users.byMobile(mobile) != null) {
                throw new ApiServer.ApiError(1, "该手机号已注册");
            }
            return userBean(server.users.create(mobile, password));
        });
        server.route("/user/login", call -> {
            String mobile = required(call, "mobile", "请输入手机号");
            String password = required(call, "password", "请输入密码");
            Users.User user = server.users.byMobile(mobile);
            if (user == null) {
                throw new ApiServer.ApiError(1, "该手机号未注册");
            }
            if (!user.password.equals(password)) {
                throw new ApiServer.ApiError(1, "密码错误");
            }
            return userBean(user);
        });
        server.route("/user/reset", call -> {
            String mobile = required(call, "mobile", "请输入手机号");
            checkCode(mobile, required(call, "code", "请输入验证码"));
            String password = required(call, "password", "请输入密码");
            Users.User user = server.users.byMobile(mobile);
            if (user == null) {
                throw new ApiServer.ApiError(1, "该手机号未注册");
            }
            user.password = password;
            return userBean(user);
        });
        server.route("/user/getInfo", call -> call.requireUser().info());
        server.route("/user/update", call -> {
            Users.User user = call.requireUser();
            Map<String, Object> changes = new LinkedHashMap<>();
            for (Map.Entry<String, String> field : call.params.entrySet()) {
                String key = field.getKey();
                String value = field.getValue();
                if (PROFILE_KEYS.contains(key)) {
                    changes.put(key, value);
                } else if ("tags".equals(key)) {
                    changes.put(key, value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(",")));
                } else if ("avatar".equals(key)) {
                    if (!objects.containsKey(value)) {
                        throw new ApiServer.ApiError(1, "头像文件不存在");
                    }
                    changes.put("avatar", value);
                    changes.put("cdn_avatar", ossHost + "/" + value);
                } else if ("is_free_callme".equals(key)) {
                    changes.put(key, "0".equals(value) ? "0" : "1");
                } else if (key.endsWith("_per_minute")) {
                    int price = value.isEmpty() ? 0 : Integer.parseInt(value);
                    if (price < 0 || price > 50) {
                        throw new ApiServer.ApiError(1, "价格不能大于50火币/分钟");
                    }
                    changes.put(key, String.valueOf(price));
                }
            }
            if ("".equals(changes.get("username"))) {
                throw new ApiServer.ApiError(1, "用户名不能为空");
            }
            user.fields.putAll(changes);
            return null;
        });

        server.route("/share/myInfo", call -> {
            String code = "HL" + call.requireUser().uid;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("code", code);
            info.put("note_1", seed.get("note_1").getAsString());
            info.put("note_2", seed.get("note_2").getAsString());
            info.put("url", seed.get("share_url").getAsString() + "?code=" + code);
            return info;
        });
        server.raw("/user/standard", (exchange, path) -> ApiServer.send(exchange, 200, "text/html; charset=utf-8",
                seed.get("terms").getAsString().getBytes(StandardCharsets.UTF_8)));

        server.route("/oss/getStsInfo", call -> {
            call.requireUser();
            Map<String, Object> sts = new LinkedHashMap<>();
            // These credentials carry no expiry and the token stays valid for the server's
            // lifetime, while OSS refuses STS tokens once their duration has passed.
            String keyId = "STS." + UUID.randomUUID().toString().substring(0, 8);
            String token = UUID.randomUUID().toString();
            stsTokens.put(token, keyId);
            sts.put("access_key_id", keyId);
            sts.put("access_key_secret", UUID.randomUUID().toString());
            sts.put("security_token", token);
            sts.put("endpoint", ossHost);
            sts.put("bucket", BUCKET);
            return sts;
        });

        byte[] apk = apk();
        server.raw("/files/app.apk", (exchange, path) -> ApiServer.send(exchange, 200,
                "application/vnd.android.package-archive", apk));
    }

    private static String required(ApiServer.Call call, String name, String message) {
        String value = call.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiServer.ApiError(1, message);
        }
        return value;
    }

    private static synchronized void checkCode(String mobile, String code) {
        if (!code.equals(CODES.get(mobile))) {
            throw new ApiServer.ApiError(1, "验证码错误");
        }
        CODES.remove(mobile);
    }

    private static Map<String, Object> userBean(Users.User user) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("uid", user.uid);
        bean.put("username", user.get("username"));
        bean.put("auth_code", user.authCode);
        return bean;
    }

    /** PUT stores an object (with the credentials /oss/getStsInfo issued), GET serves it back. */
    private void object(HttpExchange exchange) throws IOException {
        // the SDK asks for "//key" (as URIs go, "key" would be read as the authority): take the raw text
        String key = URLDecoder.decode(exchange.getRequestURI().toString().replaceFirst("[?].*", ""), "UTF-8").replaceFirst("^/+", "");
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method)) {
            String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String keyId = token == null ? null : stsTokens.get(token);
            // Only the key id at the start of the Authorization header is matched; OSS also checks
            // the signature computed with the secret, which this store never keeps, so any
            // signature is accepted.
            if (keyId == null || authorization == null || !authorization.startsWith("OSS " + keyId + ":")) {
                // OSS error bodies also carry a message, a request id and a host id; only the code
                // is given here.
                ApiServer.send(exchange, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ApiServer.readAll(exchange.getRequestBody());
            objects.put(key, body);
            objectTypes.put(key, String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        byte[] body = objects.get(key);
        if (body == null) {
            ApiServer.send(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
        } else {
            ApiServer.send(exchange, 200, objectTypes.get(key), body);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small real package: a zip with a manifest entry. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            // The manifest is plain text and the zip holds no code or signature, so this package
            // cannot be installed; a real APK stores its manifest as compiled binary XML.
            zip.write("<manifest package=\"com.sd.huoli20250208ent\" android:versionCode=\"43\"/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
