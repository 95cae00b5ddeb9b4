package com.sd.huoli20250208ent.homeui;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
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
}
