/*
 * Buys a membership on the test server and checks what MemberActivity shows once the user comes
 * back from the billing page. order() picks a payment method, presses pay, checks that a
 * WebViewActivity opens with the order page, fetches that page to confirm it reads unpaid, and
 * returns the order number from the URL's last segment. Each test then pauses and resumes the
 * screen, as on a return from the billing page, and waits for the toast that reports the order's
 * result.
 */
package com.sd.huoli20250208ent.homeui;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.user.WebViewActivity;
import com.sd.huoli20250208ent.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.MemberRoutes;
import server.Users;

import static com.sd.huoli20250208ent.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a membership: plan and method, the order on the billing page, the result on return. */
@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Pays with the method at that grid position: the order opens on the billing page. */
    private static String order(Activity member, int method) throws Exception {
        ((GridView) member.findViewById(R.id.pay_grid)).performItemClick(null, method, method);
        // The method's grid position is passed as both the position and the id of the click.
        member.findViewById(R.id.pay_now).performClick();
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(member).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("账户充值", next[0].getStringExtra("title"));
        String url = next[0].getStringExtra("url");
        // Opens the order page at the URL the screen was given, so this reads the test server's
        // page itself.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("未支付"));
        }
        // The order number is what follows the last slash: for a URL ending in /pay/42 it is 42.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void anOrderLeftUnpaidLeavesTheMembershipUnopened() throws Exception {
        Users.User user = TestSupport.signIn("13900007001", "0");
        // a year member's gate: its dialog opens the member screen on the year plan
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Level 0 is below the required level 2, so the check returns false and shows its dialog.
        assertFalse(CommonUtils.checkVipLevel(host, "只有年会员才能批量下载", 2));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Started from the gate's Intent, the screen opens on the year plan, priced 268.
        ActivityController<MemberActivity> member = Robolectric.buildActivity(MemberActivity.class, intent).setup();
        TestSupport.idleUntil(() -> "未开通".equals(text(member.get(), R.id.member_expire_date)));
        assertEquals("立即支付268元", text(member.get(), R.id.pay_now));

        order(member.get(), 1);
        // Pausing and resuming the screen counts as the return from the billing page, and the
        // unpaid order reports 取消支付.
        member.pause().resume();
        TestSupport.idleUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未开通", text(member.get(), R.id.member_expire_date));
        // The server left the level at 0.
        assertEquals("0", user.get("vip_level"));
    }

    @Test
    public void aPaidOrderShowsTheNewExpiry() throws Exception {
        Users.User user = TestSupport.signIn("13900007002", "0");
        ActivityController<MemberActivity> member = Robolectric.buildActivity(MemberActivity.class).setup();
        // Without the gate's Intent the screen opens on the 30 yuan plan.
        assertEquals("立即支付30元", text(member.get(), R.id.pay_now));
        order(member.get(), 0);
        // Two orders are placed and only the second is marked paid.
        String no = order(member.get(), 0);
        MemberRoutes.setPaid(no);
        // Clears earlier toasts so the count below includes only those after the return.
        ShadowToast.reset();
        member.pause().resume();
        TestSupport.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ShadowToast.shownToastCount()); // the listener of each order hears it
        // Lets 1200 ms pass before reading the expiry, which must match the vip_end the server
        // stored.
        TestSupport.idleFor(1200);
        TestSupport.idleUntil(() -> user.get("vip_end").equals(text(member.get(), R.id.member_expire_date)));
        assertEquals("1", user.get("vip_level"));
        // The screen reports success to the activity that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(member.get()).getResultCode());
    }
}
