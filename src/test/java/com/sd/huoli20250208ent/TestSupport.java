package com.sd.huoli20250208ent;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sd.huoli20250208ent.beans.ConfigBean;

import com.sd.huoli20250208ent.beans.UserBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.UrlConstants;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import server.ApiServer;
import server.Users;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement once, points the config hosts at it, and helps tests wait for the
 * app's asynchronous work and set up a signed-in user.
 */
public final class TestSupport {

    private static ApiServer server;

    private TestSupport() {
    }

    /** The running server; the first call starts it and points the three config hosts at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("huoli.config.url", server.url());
            System.setProperty("huoli.config.url_2", server.url());
            System.setProperty("huoli.config.url_3", server.url());
            // Each Robolectric sandbox (one per graphics mode) loads its own app classes and starts
            // its own server: read the config hosts now, before another sandbox re-points them.
            UrlConstants.CONFIG_URL.length();
        }
        return server;
    }

    /** Runs the main looper and lets background work go on until the condition holds (30 s cap). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock by millis (timers, animations), letting background work go on. */
    public static void idleFor(long millis) {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(50, millis - done)));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A new account on the server, signed in on the app as login and /user/getInfo leave it. */
    public static Users.User signIn(String mobile, String vipLevel) {
        Users.User user = server().users.create(mobile, "secret");
        user.fields.put("vip_level", vipLevel);
        signInAs(user);
        return user;
    }

    /** The app is now signed in as this account of the server, as login leaves it. */
    public static void signInAs(Users.User user) {
        GlobalStaticData.logout(RuntimeEnvironment.getApplication());
        UserBean bean = new UserBean();
        bean.setUid(user.uid);
        bean.setAuth_code(user.authCode);
        bean.setUsername(user.get("username"));
        GlobalStaticData.setUser(RuntimeEnvironment.getApplication(), bean);
        GlobalStaticData.setUserInfo(RuntimeEnvironment.getApplication(),
                ApiServer.GSON.fromJson(ApiServer.GSON.toJson(user.info()), UserInfoBean.class));
    }

    /**
     * Clears what the app keeps in static fields between tests (the user, the cached lists) and
     * stores the server's config, as the splash leaves the app.
     */
    public static void reset() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalStaticData.logout(app);
        for (int source = GlobalStaticData.DATA_SOURCE_HOT; source <= GlobalStaticData.DATA_SOURCE_YOU_FAV; source++) {
            GlobalStaticData.clearList(source);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server().url() + "/config/huolient")
                .post(RequestBody.create(null, new byte[0])).build()).execute()) {
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            GlobalStaticData.setConfig(app, ApiServer.GSON.fromJson(envelope.get("data"), ConfigBean.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
