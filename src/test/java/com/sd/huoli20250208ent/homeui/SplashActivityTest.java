/*
 * Runs SplashActivity against the test server. It checks that the splash stores the config and the
 * refreshed user info and then opens MainActivity. MainActivity must still open when config
 * requests fail, and no second MainActivity may open when a config response arrives after the
 * forced start. Tests that replace the /config/huolient handler keep the original in configRoute,
 * and restoreConfigRoute puts it back after each test.
 */
package com.sd.huoli20250208ent.homeui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: config, user info and the storage permission, then the main screen, once. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;
    private ApiServer server;
    private ApiServer.Handler configRoute;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void restoreConfigRoute() {
        // Null when a test left the route alone, in which case nothing is restored.
        if (configRoute != null) {
            server.route("/config/huolient", configRoute);
        }
    }

    @Test
    public void firstStartStoresTheConfigAndOpensTheMainScreen() {
        // Clearing the config forces the splash to fetch it, and changing the server-side username
        // lets the wait confirm that the profile was reloaded too.
        GlobalStaticData.setConfig(app, null);
        TestSupport.signIn("13800000011", "1").fields.put("username", "新名字");
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        TestSupport.idleUntil(() -> GlobalStaticData.getConfig(app) != null && "新名字".equals(GlobalStaticData.getUserName(app)));
        // Gives the splash time to start MainActivity after the data is stored.
        TestSupport.idleFor(1600);
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.url(), GlobalStaticData.getConfig(app).getApi_host());
        assertFalse(PreferenceUtil.getFirstInstall(app));
    }

    @Test
    public void failingConfigHostsStillReachTheMainScreen() {
        configRoute = server.route("/config/huolient", call -> {
            throw new IllegalStateException("down");
        });
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // 8100 ms of idling lets the splash give up on the failing hosts and start MainActivity
        // anyway.
        TestSupport.idleFor(8100);
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLateConfigAfterTheForcedStartOpensNoSecondMainScreen() throws Exception {
        // The lambda reads configRoute only when called. By then the field holds the original
        // handler returned by route, so the delayed call delegates instead of calling itself.
        configRoute = server.route("/config/huolient", call -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return configRoute.handle(call);
        });
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        TestSupport.idleFor(8100);
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        // Clearing the config and waiting for it to be stored again shows that a config response
        // still lands after the forced start. The further 500 ms gives any second start time to be
        // recorded.
        GlobalStaticData.setConfig(app, null);
        TestSupport.idleUntil(() -> GlobalStaticData.getConfig(app) != null);
        TestSupport.idleFor(500);
        assertNull(splash.getNextStartedActivity());
    }
}
