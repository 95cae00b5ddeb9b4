package com.sd.huoli20250208ent.homeui;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the drawer's gated entries, its header, and the remembered tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    @Test
    public void drawerEntryBehindLoginAsksAGuestToLogInAndOpensForAUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("未登录", ((TextView) main.findViewById(R.id.drawer_user_name)).getText().toString());
        main.findViewById(R.id.drawer_wallet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn("13800000021", "0");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("用户0021", ((TextView) main.findViewById(R.id.drawer_user_name)).getText().toString());
        main.findViewById(R.id.drawer_wallet).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLastTabIsOpenAgainAfterARestart() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) first.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        first.pause().stop().destroy();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((ViewPager) second.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void theConfigsNoticeAndNewVersionShowOnStart() {
        ConfigBean config = GlobalStaticData.getConfig(RuntimeEnvironment.getApplication());
        config.setNotice("<b>周末</b>维护");
        config.setNew_version("43");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("发现新版本 4.3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        boolean notice = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = dialog.findViewById(R.id.content);
            notice |= content != null && "周末维护".equals(content.getText().toString());
        }
        assertTrue(notice);
    }
}
