/*
 * Tests WalletActivity for seeded users of the test server. openWallet signs in as the user with a
 * given mobile number and waits until the income label shows that user's seeded balance, and each
 * test then clicks through to a child screen. The withdrawal test checks a refused and an accepted
 * amount against the balance and the server-side money. The records screens are checked by their
 * visible rows and totals.
 */
package com.sd.huoli20250208ent.homeui;

import android.app.Activity;
import android.widget.EditText;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.agent.WithdrawRecordActivity;
import com.sd.huoli20250208ent.interact.AccountBalanceFragment;
import com.sd.huoli20250208ent.interact.ReceivedGiftActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Users;

import static com.sd.huoli20250208ent.Screens.next;
import static com.sd.huoli20250208ent.Screens.shows;
import static com.sd.huoli20250208ent.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: its balance, withdrawing it, its records and the top-up. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private Users.User user;
    private Activity wallet;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    /** Signs in as one of the server's seeded users and opens the wallet on its seeded balance. */
    private void openWallet(String mobile, String money) {
        // Takes the server's existing record so that its seeded money and history belong to the
        // signed-in account.
        user = TestSupport.server().users.byMobile(mobile);
        TestSupport.signInAs(user);
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance loads asynchronously, so the wallet counts as ready only once the income
        // label matches.
        TestSupport.idleUntil(() -> money.equals(text(wallet, R.id.income)));
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefusedAndOneWithinItIsRecorded() {
        openWallet("13700000002", "50.00");
        wallet.findViewById(R.id.withdraw).performClick();
        AccountBalanceFragment form = next(wallet, AccountBalanceFragment.class);
        EditText money = form.findViewById(R.id.money);
        money.setText("80");
        form.findViewById(R.id.withdraw).performClick();
        // 80 exceeds the 50.00 balance, so the form answers with this toast and stays open.
        assertEquals("提现金额不能大于用户余额", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        money.setText("30");
        form.findViewById(R.id.withdraw).performClick();
        TestSupport.idleUntil(form::isFinishing);
        // The accepted 30 leaves 50.00 - 30 = 20.00 in the server's record.
        assertEquals("20.00", user.get("money"));

        wallet.findViewById(R.id.withdraw_detail).performClick();
        WithdrawRecordActivity records = next(wallet, WithdrawRecordActivity.class);
        // The wait covers both the list rows and the total, since both load asynchronously.
        TestSupport.idleUntil(() -> shows(records, "¥30.00") && shows(records, "ajie@example.com")
                && "30.00".equals(text(records, R.id.total_income)));
        assertEquals("30.00", text(records, R.id.total_income));
        // One withdrawal was made, so the count reads 1.
        assertEquals("1", text(records, R.id.total_income_count));
    }

    @Test
    public void receivedPaymentsAreListedWithTheirTotals() {
        openWallet("13700000001", "18.34");
        wallet.findViewById(R.id.receive_detail).performClick();
        ReceivedGiftActivity records = next(wallet, ReceivedGiftActivity.class);
        // The seeded payment row and its amount must show, and the total must equal the 18.34
        // balance.
        TestSupport.idleUntil(() -> shows(records, "阿杰送来的红包") && shows(records, "¥5.20")
                && "18.34".equals(text(records, R.id.total_income)));
        assertEquals("0.00", text(records, R.id.total_income_count));
    }

    @Test
    public void chargeOpensTheMemberScreenAndServiceOpensTheChats() {
        openWallet("13700000003", "8.88");
        wallet.findViewById(R.id.charge).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.customer_service).performClick();
        // Both the service row and the suggestion row lead to a chat screen, checked by class-name
        // suffix only.
        assertTrue(shadowOf(wallet).getNextStartedActivity().getComponent().getClassName().endsWith("ChatActivity"));
        wallet.findViewById(R.id.suggestion).performClick();
        assertTrue(shadowOf(wallet).getNextStartedActivity().getComponent().getClassName().endsWith("ChatActivity"));
    }
}
