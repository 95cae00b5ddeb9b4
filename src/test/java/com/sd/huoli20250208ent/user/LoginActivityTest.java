/*
 * Drives the login screen against the local API server. The flows covered are registering with a
 * code the server kept, accepting the terms page opened for a result, and logging in again from
 * the main screen's drawer. The tests also cover refusing an empty or wrong password, resetting a
 * password without logging in, and a resend countdown that carries over to a reopened screen. Each
 * test starts from a reset server and a finished countdown, and reads codes and users straight
 * from the server's stores.
 */
package com.sd.huoli20250208ent.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.utils.CodeCountDownTimer;
import com.sd.wsmanager.WsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AccountRoutes;
import server.ApiServer;
import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sd.huoli20250208ent.Screens.text;

/** LoginActivity: register (through the terms page), log in, reset, the resend countdown. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.reset();
        // The countdown state is static and so survives between tests. Marking it finished with a
        // zero start time lets each test's code button start enabled.
        CodeCountDownTimer.finished = true;
        CodeCountDownTimer.startTime = 0;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code for the typed phone and fills in the one the server kept. */
    private static void enterCode(LoginActivity activity, String mobile) {
        type(activity, R.id.phone_number, mobile);
        activity.findViewById(R.id.get_verify_code).performClick();
        // The code comes back asynchronously, so the test idles until the server has recorded one
        // for this number before typing it.
        TestSupport.idleUntil(() -> AccountRoutes.code(mobile) != null);
        type(activity, R.id.verify_code, AccountRoutes.code(mobile));
    }

    @Test
    public void registerThroughTheTermsThenLogInAgainFromTheDrawer() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the screen to register mode, which the title check confirms.
        activity.findViewById(R.id.user_register).performClick();
        assertEquals("注册", text(activity, R.id.title));
        enterCode(activity, "13600000001");
        type(activity, R.id.password, "pw123");
        // In register mode, OK opens the terms page for a result rather than finishing at once.
        activity.findViewById(R.id.ok).performClick();

        Intent terms = shadowOf(activity).getNextStartedActivityForResult().intent;
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
        page.findViewById(R.id.ok).performClick();
        // Results do not flow between separately built activities, so the terms page's result code
        // and intent are handed back to the login screen by hand.
        shadowOf(activity).receiveResult(terms, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        TestSupport.idleUntil(activity::isFinishing);

        Users.User user = server.users.byMobile("13600000001");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(user.uid, GlobalStaticData.getUid(activity));
        // Several services may be started here. The loop skips them until it reaches one carrying
        // restart=true, which must be the websocket service. If none carries that extra,
        // getNextStartedService eventually returns null and the loop fails with a
        // NullPointerException.
        Intent push = shadowOf(activity).getNextStartedService();
        while (!push.getBooleanExtra("restart", false)) {
            push = shadowOf(activity).getNextStartedService();
        }
        assertEquals(WsService.class.getName(), push.getComponent().getClassName());

        // Logging out before building the main screen makes the drawer show the logged-out label
        // and open login for a result when tapped.
        GlobalStaticData.logout(activity);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("未登录", text(main.get(), R.id.drawer_user_name));
        main.get().findViewById(R.id.drawer_user_name).performClick();
        Intent login = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        type(again, R.id.phone_number, "13600000001");
        type(again, R.id.password, "pw123");
        again.findViewById(R.id.ok).performClick();
        TestSupport.idleUntil(again::isFinishing);
        // Pausing and resuming makes the main screen show the user saved by the second login in
        // the drawer.
        main.pause().resume();
        assertEquals(user.get("username"), text(main.get(), R.id.drawer_user_name));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        server.users.create("13600000002", "right");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.phone_number, "13600000002");
        // With a phone number but no password, OK is refused with a toast asking for the password.
        activity.findViewById(R.id.ok).performClick();
        TestSupport.idleUntil(() -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.password, "wrong");
        activity.findViewById(R.id.ok).performClick();
        // A wrong password gets the server's error toast; the screen stays open and no login is
        // saved.
        TestSupport.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(GlobalStaticData.isLogin(activity));
    }

    @Test
    public void resetSetsTheNewPasswordWithoutLoggingIn() {
        Users.User user = server.users.create("13600000003", "old");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to reset mode, which also needs a code.
        activity.findViewById(R.id.user_forget_password).performClick();
        enterCode(activity, "13600000003");
        type(activity, R.id.password, "new");
        activity.findViewById(R.id.ok).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server's user object is changed in place, so the reference taken before the reset
        // sees the new password.
        assertEquals("new", user.password);
        assertFalse(GlobalStaticData.isLogin(activity));
    }

    private static int seconds(TextView button) {
        // Strips every non-digit from the label, so a label such as "60s" yields 60. A label with
        // no digits would throw NumberFormatException.
        return Integer.parseInt(button.getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void resendWaitsSixtySecondsAcrossReopenedScreens() {
        server.users.create("13600000004", "pw");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enterCode(activity, "13600000004");
        TextView button = activity.findViewById(R.id.get_verify_code);
        // The button is disabled once the code request starts the countdown, and its label then
        // starts at 60.
        TestSupport.idleUntil(() -> !button.isEnabled());
        assertEquals(60, seconds(button));

        TestSupport.idleFor(20_000);
        CodeCountDownTimer.startTime -= 20_000; // the start time is wall-clock time, which the looper's clock does not move
        // A fresh screen must resume from the static start time rather than restart at 60. With 20
        // s moved back and 1 s idled, about 39 s remain; the 35 to 40 window allows for tick
        // rounding.
        LoginActivity reopened = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView resumed = reopened.findViewById(R.id.get_verify_code);
        TestSupport.idleFor(1000);
        assertFalse(resumed.isEnabled());
        assertTrue(resumed.getText().toString(), seconds(resumed) <= 40 && seconds(resumed) >= 35);

        // Another 40 seconds pass the 60-second mark, so the button is enabled again with the
        // resend label.
        TestSupport.idleFor(40_000);
        assertTrue(resumed.isEnabled());
        assertEquals("重新获取验证码", resumed.getText().toString());
    }
}
