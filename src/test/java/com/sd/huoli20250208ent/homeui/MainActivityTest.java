/*
 * Starts MainActivity against the test server and checks the drawer's login gate and header, the
 * tab kept across restarts, the tab icons and the dialogs driven by the config. Each test builds
 * its own activity after changing state, such as signing in or editing the config, so the screen
 * reads that state as it starts. icons() walks the view tree depth first and collects the bitmap
 * of every title_img view, which gives the tab icons in tab order.
 */
package com.sd.huoli20250208ent.homeui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // A guest sees 未登录 as the drawer name.
        assertEquals("未登录", ((TextView) main.findViewById(R.id.drawer_user_name)).getText().toString());
        main.findViewById(R.id.drawer_wallet).performClick();
        // The wallet entry first shows a login prompt; its ok button starts LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn("13800000021", "0");
        // A new activity is built after signing in; the expected name 用户0021 matches the last four
        // digits of the phone number.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("用户0021", ((TextView) main.findViewById(R.id.drawer_user_name)).getText().toString());
        main.findViewById(R.id.drawer_wallet).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLastTabIsOpenAgainAfterARestart() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) first.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        // The first activity is destroyed before the second starts, so the tab can only come from
        // stored state, not from the instance.
        first.pause().stop().destroy();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((ViewPager) second.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** The tab icons under view, in tab order. */
    private static List<Bitmap> icons(View view) {
        List<Bitmap> icons = new ArrayList<>();
        // Each title_img must hold a BitmapDrawable, or the cast throws.
        if (view.getId() == R.id.title_img) {
            icons.add(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                icons.addAll(icons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return icons;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachTabHasItsOwnIconAndAnotherWhenNotSelected() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Bitmap> shown = icons(main.findViewById(R.id.magic_indicator));
        assertEquals(4, shown.size());
        // Compares each pair once: 4 icons give 6 pairs, all of which must differ.
        for (int i = 0; i < shown.size(); i++) {
            for (int j = i + 1; j < shown.size(); j++) {
                assertFalse(i + " and " + j, shown.get(i).sameAs(shown.get(j)));
            }
        }
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        List<Bitmap> after = icons(main.findViewById(R.id.magic_indicator));
        // Moving to tab 1 unselects tab 0 and selects tab 1, so both their icons change.
        assertFalse(shown.get(0).sameAs(after.get(0)));
        assertFalse(shown.get(1).sameAs(after.get(1)));
    }

    @Test
    public void theConfigsNoticeAndNewVersionShowOnStart() {
        ConfigBean config = GlobalStaticData.getConfig(RuntimeEnvironment.getApplication());
        // The notice is HTML; its tags must be dropped, leaving 周末维护.
        config.setNotice("<b>周末</b>维护");
        // Version 43 is shown with a dot, as 4.3.
        config.setNew_version("43");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("发现新版本 4.3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        boolean notice = false;
        // The notice dialog is not the latest AlertDialog, so every shown dialog is searched for a
        // content view with the notice text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = dialog.findViewById(R.id.content);
            notice |= content != null && "周末维护".equals(content.getText().toString());
        }
        assertTrue(notice);
    }
}
