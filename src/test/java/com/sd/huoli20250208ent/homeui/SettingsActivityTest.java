/*
 * Exercises SettingsActivity against the shared test server. Each test opens a fresh activity
 * through open() after setUp resets the server, then clicks rows and checks where the effect
 * lands. For the two switches that is the server's user record and the cached profile when signed
 * in, or local preferences when not. Other tests check the cache directory, the started activities
 * and stopped services, and the package downloaded from the version row. One test temporarily
 * replaces the server's /user/update handler and restores it in finally.
 */
package com.sd.huoli20250208ent.homeui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.user.LoginActivity;
import com.sd.huoli20250208ent.user.WebViewActivity;
import com.sd.huoli20250208ent.utils.PreferenceUtil;
import com.sd.huoli20250208ent.utils.StoragePaths;
import com.sd.wsmanager.WsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;

import server.ApiServer;
import server.Users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sd.huoli20250208ent.Screens.text;

/** SettingsActivity: the two switches, cache, terms, logout, and the update check of the version row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    private ApiServer server;

    @Before
    public void setUp() {
        // Kept so a test can swap a route handler and put the original back.
        server = TestSupport.server();
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void switchesSaveOnTheServerWhenLoggedInAndLocallyOtherwise() {
        Users.User user = TestSupport.signIn("13600000020", "0");
        SettingsActivity activity = open();
        activity.findViewById(R.id.dont_disturb).performClick();
        // The switch saves through the server, so the test waits for the cached profile to hold
        // the new value before the next click.
        TestSupport.idleUntil(() -> "1".equals(GlobalStaticData.getUserInfo(app).getIs_wu_rao()));
        activity.findViewById(R.id.attention_remind).performClick();
        TestSupport.idleUntil(() -> "1".equals(GlobalStaticData.getUserInfo(app).getGuan_zhu_tip()));
        assertEquals("1", user.get("is_wu_rao"));
        assertEquals("1", user.get("guan_zhu_tip"));
        assertTrue(((Switch) activity.findViewById(R.id.dont_disturb)).isChecked());

        GlobalStaticData.logout(app);
        SettingsActivity loggedOut = open();
        // With no user the logout row is hidden, and the switch clicks below are checked in
        // preferences instead of on the server.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.logout).getVisibility());
        loggedOut.findViewById(R.id.dont_disturb).performClick();
        loggedOut.findViewById(R.id.attention_remind).performClick();
        // Each switch is clicked once, so these expected values depend on each switch's starting
        // state while logged out.
        assertTrue(PreferenceUtil.getDontDisturb(app));
        assertFalse(PreferenceUtil.getAttentionNotify(app));
    }

    @Test
    public void aReloadedProfileSetsTheSwitchesWithoutSendingThemBack() {
        Users.User user = TestSupport.signIn("13600000022", "0");
        SettingsActivity activity = open();
        boolean[] resent = new boolean[1];
        // As used here, route returns the handler it replaces. The null install is overwritten at
        // once by the wrapper, which records whether any update carries is_wu_rao and then
        // delegates to the original.
        ApiServer.Handler update = server.route("/user/update", null);
        server.route("/user/update", call -> {
            resent[0] |= call.params.containsKey("is_wu_rao");
            return update.handle(call);
        });
        try {
            // 勿扰 was turned on elsewhere; saving 关注提醒 reloads the profile, which shows it
            user.fields.put("is_wu_rao", "1");
            activity.findViewById(R.id.attention_remind).performClick();
            TestSupport.idleUntil(() -> ((Switch) activity.findViewById(R.id.dont_disturb)).isChecked());
            // Leaves time for a resend to reach the server if setting the switch from the reloaded
            // profile had fired its save listener.
            TestSupport.idleFor(300);
            assertFalse(resent[0]);
        } finally {
            // Restoring in finally keeps the wrapper out of later tests even when an assertion
            // throws.
            server.route("/user/update", update);
        }
    }

    @Test
    public void cacheIsMeasuredAndClearedAndTheTermsOpen() throws Exception {
        File cached = new File(app.getCacheDir(), "glide.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // Exactly 1024 * 1024 bytes, which the screen shows as 1.0M.
            file.setLength(1024 * 1024);
        }
        SettingsActivity activity = open();
        assertEquals("1.0M", text(activity, R.id.cache_size));
        activity.findViewById(R.id.clear_cache_container).performClick();
        // Clearing finishes asynchronously, so the test idles until the label reads 0.0M before
        // checking the file.
        TestSupport.idleUntil(() -> "0.0M".equals(text(activity, R.id.cache_size)));
        assertFalse(cached.exists());

        activity.findViewById(R.id.terms_container).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutStopsPushClearsTheUserAndOpensLogin() {
        TestSupport.signIn("13600000021", "0");
        SettingsActivity activity = open();
        activity.findViewById(R.id.logout).performClick();
        assertFalse(GlobalStaticData.isLogin(app));
        assertEquals(WsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionRowSaysUpToDateOrDownloadsTheNewPackage() throws Exception {
        ConfigBean config = GlobalStaticData.getConfig(app);
        SettingsActivity activity = open();
        assertEquals("V4.2", text(activity, R.id.version));
        activity.findViewById(R.id.version_container).performClick();
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());

        // Mutating the cached config object makes the next click see a newer version; "43" is
        // expected to appear in the dialog title as 4.3.
        config.setNew_version("43");
        // The package is written under the app directory on external storage, so the permission is
        // granted before the confirming click.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.version_container).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 4.3", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已下载到"));
        // Fetches the same URL the app downloaded from and compares its bytes one for one with
        // app.apk in the app directory.
        try (InputStream in = new URL(config.getNew_apk_url()).openStream()) {
            assertArrayEquals(ApiServer.readAll(in), Files.readAllBytes(new File(StoragePaths.APP_DIR, "app.apk").toPath()));
        }
    }
}
