/*
 * Drives the agent centre screens against the in-process server, where each test sets up the
 * user's account directly (balance, level, and the income, invite, withdrawal and channel lists).
 * After the app acts, the test checks the same account. Before each test, TestSupport.reset clears
 * the app, and each test signs in its own mobile number. It then opens the centre or a record
 * screen, clicks through dialogs and started activities, and waits with idleUntil for network
 * results to appear. Some tests swap a server route for a while and reinstall the previous handler
 * afterwards, so later steps see the normal behaviour.
 */
package com.sd.huoli20250208ent.agent;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.AccountRoutes;
import server.ApiServer;
import server.MemberRoutes;
import server.Users;

import static com.sd.huoli20250208ent.Screens.dialog;
import static com.sd.huoli20250208ent.Screens.next;
import static com.sd.huoli20250208ent.Screens.pull;
import static com.sd.huoli20250208ent.Screens.shows;
import static com.sd.huoli20250208ent.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent centre: figures, VIP exchange, withdrawal, records, channels, rules and terms. */
@RunWith(RobolectricTestRunner.class)
public class AgentCenterActivityTest {

    /**
     * One server is shared by all tests; TestSupport starts it on first use.
     */
    private final ApiServer server = TestSupport.server();
    private Users.User user;
    private MemberRoutes.Account account;
    private AgentCenterActivity center;

    @Before
    public void setUp() {
        // reset clears the signed-in user and cached lists and stores the server config, so each
        // test starts as the splash screen would leave the app.
        TestSupport.reset();
    }

    /**
     * Signs in with VIP level "0" and sets the balance on the server account before the centre
     * opens. It then waits until the income field shows that exact string, for example "50.00", so
     * later taps act on loaded figures.
     */
    private void openCenter(String mobile, String balance) {
        user = TestSupport.signIn(mobile, "0");
        account = MemberRoutes.account(user);
        account.balance = new BigDecimal(balance);
        center = Robolectric.buildActivity(AgentCenterActivity.class).setup().get();
        TestSupport.idleUntil(() -> text(center, R.id.income).equals(balance));
    }

    private static Map<String, Object> record(String... pairs) {
        Map<String, Object> record = new LinkedHashMap<>();
        // Every record gets a create_at of the current minute, followed by the given key/value
        // pairs in order. For example, record("uid", "8805") gives {create_at=now, uid=8805}, and
        // an odd count of arguments throws ArrayIndexOutOfBoundsException.
        record.put("create_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        for (int i = 0; i < pairs.length; i += 2) {
            record.put(pairs[i], pairs[i + 1]);
        }
        return record;
    }

    @Test
    public void theBalanceIsExchangedForVipDays() {
        openCenter("13900007201", "50.00");
        assertEquals("30%", text(center, R.id.income_count));
        Dialog[] exchange = new Dialog[1];
        // The click is repeated inside the wait and the latest dialog is taken each time, so the
        // loop ends once a dialog reads the loaded balance. A balance of 50.00 reads as 50 days.
        TestSupport.idleUntil(() -> {
            center.findViewById(R.id.agent_my_account).performClick();
            exchange[0] = dialog();
            return text(exchange[0], R.id.duration).equals("当前账户余额可兑换50天会员");
        });
        ((EditText) exchange[0].findViewById(R.id.edit)).setText("10");
        // Exchanging 10 must take the server balance from 50.00 to 40.00 and set vip_level to "1".
        // The dialog that follows shows the server's vip_end.
        exchange[0].findViewById(R.id.ok).performClick();
        TestSupport.idleUntil(() -> dialog() != null && text(dialog(), R.id.duration).equals("会员到期：" + user.get("vip_end")));
        assertEquals(new BigDecimal("40.00"), account.balance);
        assertEquals("1", user.get("vip_level"));
    }

    @Test
    public void aWithdrawalIsRefusedAboveTheBalanceOrWithoutAlipayAndRecordedWithin() {
        openCenter("13900007202", "50.00");
        // the balance is tapped before it has loaded: nothing happens
        CountDownLatch loaded = new CountDownLatch(1);
        // route returns the handler it replaces, which is kept to delegate to and to reinstall.
        // The wrapper below holds each getInfo call for up to 5 s on the latch before passing it
        // on.
        ApiServer.Handler info = server.route("/agent/getInfo", null);
        server.route("/agent/getInfo", call -> {
            try {
                loaded.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return info.handle(call);
        });
        center.findViewById(R.id.income).performClick();
        dialog().findViewById(R.id.withdraw).performClick();
        AgentAccountActivity form = next(center, AgentAccountActivity.class);
        EditText money = form.findViewById(R.id.money);
        money.setText("20");
        form.findViewById(R.id.withdraw).performClick();
        // The normal handler goes back first and the latch is released second, so the held call
        // completes and the form then shows the 50.00 balance.
        server.route("/agent/getInfo", info);
        loaded.countDown();
        TestSupport.idleUntil(() -> text(form, R.id.current_balance).contains("50.00"));

        money.setText("60");
        form.findViewById(R.id.withdraw).performClick();
        // 60 is above the 50.00 balance and is refused on the form itself, so the toast is there
        // without any idling.
        assertEquals("提现金额不能大于用户余额", ShadowToast.getTextOfLatestToast());
        money.setText("20");
        form.findViewById(R.id.withdraw).performClick();
        // 20 passes the balance check but is turned away until the user has an Alipay account, and
        // the form stays open.
        TestSupport.idleUntil(() -> "请先设置支付宝账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // Putting zfb on the server user lets the next submit through: the form finishes, and the
        // balance drops from 50.00 by 20 to 30.00.
        user.fields.put("zfb", "agent@example.com");
        form.findViewById(R.id.withdraw).performClick();
        TestSupport.idleUntil(form::isFinishing);
        assertEquals(new BigDecimal("30.00"), account.balance);

        center.findViewById(R.id.menu).performClick();
        dialog().findViewById(R.id.withdraw_record).performClick();
        WithdrawRecordActivity records = next(center, WithdrawRecordActivity.class);
        TestSupport.idleUntil(() -> shows(records, "agent@example.com") && shows(records, "¥20.00"));
    }

    @Test
    public void incomeAndInviteRecordsShowWhatTheAgentEarned() {
        // Here the lists are filled before the centre opens, and openCenter is not used, so there
        // is no wait on the income figure.
        user = TestSupport.signIn("13900007203", "0");
        account = MemberRoutes.account(user);
        account.incomes.add(record("username", "用户8801", "from_username", "渠道甲", "price", "30", "percent", "10", "income", "3.00"));
        account.invites.add(record("username", "用户8802", "from_username", "用户7203"));
        center = Robolectric.buildActivity(AgentCenterActivity.class).setup().get();

        center.findViewById(R.id.agent_money_record).performClick();
        IncomeRecordActivity incomes = next(center, IncomeRecordActivity.class);
        // One income of 3.00 gives a total of 3.00 and a count of 1.
        TestSupport.idleUntil(() -> shows(incomes, "¥3.00") && "3.00".equals(text(incomes, R.id.total_income)));
        assertEquals("1", text(incomes, R.id.total_income_count));
        RecyclerView list = incomes.findViewById(R.id.hot_grid_view);
        // Tapping the first row opens a detail dialog built from that record: percent "10" shows
        // as "10%" and price "30" as "¥30".
        list.getChildAt(0).performClick();
        assertEquals("渠道甲", text(dialog(), R.id.channel));
        assertEquals("10%", text(dialog(), R.id.percentage));
        assertEquals("¥30", text(dialog(), R.id.money));

        center.findViewById(R.id.sub_title_right).performClick();
        InviteRecordActivity invites = next(center, InviteRecordActivity.class);
        TestSupport.idleUntil(() -> shows(invites, "用户8802") && "1".equals(text(invites, R.id.total_income)));
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerAndLeavesTheFooter() {
        user = TestSupport.signIn("13900007204", "0");
        account = MemberRoutes.account(user);
        account.incomes.add(record("username", "用户8803", "income", "1.00"));
        account.invites.add(record("username", "用户8804"));
        account.withdrawals.add(record("zfb", "pay@example.com", "money", "5.00"));
        account.channels.add(record("uid", "8805", "username", "渠道乙"));
        // Each list holds one record, so every screen shows a row and the end-of-list footer
        // before its refresh is made to fail.
        refreshFails(IncomeRecordActivity.class, "/agent/getIncomeList", "用户8803");
        refreshFails(InviteRecordActivity.class, "/agent/getInviteList", "用户8804");
        refreshFails(WithdrawRecordActivity.class, "/tixian_log/getList", "pay@example.com");
        refreshFails(ChannelManageActivity.class, "/channel/getList", "8805");
    }

    /**
     * Waits for the screen to show row and its footer, then swaps the list route for one that
     * throws ApiError with code 1. After a 600-pixel pull, the failure must raise the error's
     * message as a toast. 600 ms later, the list must be back at top 0 with the footer still
     * shown. The finally block reinstalls the real route even when an assertion fails.
     */
    private void refreshFails(Class<? extends BaseRecordListActivity> screen, String path, String row) {
        BaseRecordListActivity records = Robolectric.buildActivity(screen).setup().get();
        TestSupport.idleUntil(() -> shows(records, row) && shows(records, "没有更多了"));
        ApiServer.Handler route = server.route(path, call -> {
            throw new ApiServer.ApiError(1, "服务繁忙");
        });
        try {
            // Clearing toasts keeps an earlier toast with the same text from satisfying the wait.
            ShadowToast.reset();
            pull(records.findViewById(R.id.swipe_refresh), 600);
            TestSupport.idleUntil(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
            TestSupport.idleFor(600);
            assertEquals(0, records.findViewById(R.id.hot_grid_view).getTop());
            assertTrue(shows(records, "没有更多了"));
        } finally {
            server.route(path, route);
        }
    }

    @Test
    public void channelsAreAddedByPhoneAndCodeButNotByALevelThreeAgent() {
        openCenter("13900007205", "0.00");
        center.findViewById(R.id.agent_channel_manage).performClick();
        ChannelManageActivity channels = next(center, ChannelManageActivity.class);
        TestSupport.idleUntil(() -> "10%".equals(text(channels, R.id.total_income_count)));
        shadowOf(channels).clickMenuItem(R.id.toolbar_download);
        dialog().findViewById(R.id.add_channel).performClick();
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.phone_number)).setText("13900007299");
        add.findViewById(R.id.get_verify_code).performClick();
        TestSupport.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.verify_code)).setText(AccountRoutes.code("13900007299"));
        add.findViewById(R.id.ok).performClick();
        TestSupport.idleUntil(() -> "添加渠道成功".equals(ShadowToast.getTextOfLatestToast()));
        // The added channel becomes a server user with that mobile, the first entry in the agent's
        // channel list, and an account at level "2".
        Users.User channel = server.users.byMobile("13900007299");
        assertEquals(channel.uid, account.channels.get(0).get("uid"));
        assertEquals("2", MemberRoutes.account(channel).level);

        // With the account at level "3", a freshly loaded channel screen still lists the channel,
        // but adding another is refused with a toast straight away.
        account.level = "3";
        ChannelManageActivity deepest = Robolectric.buildActivity(ChannelManageActivity.class).setup().get();
        TestSupport.idleUntil(() -> shows(deepest, channel.uid) && "1".equals(text(deepest, R.id.total_income)));
        shadowOf(deepest).clickMenuItem(R.id.toolbar_download);
        dialog().findViewById(R.id.add_channel).performClick();
        assertEquals("二级渠道禁止发展", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRulesTermsAndMoneyRecordScreensShowTheirText() {
        openCenter("13900007206", "0.00");
        center.findViewById(R.id.menu).performClick();
        dialog().findViewById(R.id.agent_notes).performClick();
        AgentNotesActivity notes = next(center, AgentNotesActivity.class);
        // The notes list gets 100 ms of looper time and must then have at least one row.
        TestSupport.idleFor(100);
        assertTrue(((RecyclerView) notes.findViewById(R.id.list)).getChildCount() > 0);

        center.findViewById(R.id.agent_law_term).performClick();
        AgentTermsActivity terms = next(center, AgentTermsActivity.class);
        TestSupport.idleUntil(() -> text(terms, R.id.terms).startsWith("代理条款"));
        // The terms must start with their heading and must not show a literal "<br/>" tag.
        assertFalse(text(terms, R.id.terms).contains("<br/>"));

        AgentMoneyRecordActivity record = Robolectric.buildActivity(AgentMoneyRecordActivity.class).setup().get();
        assertTrue(shows(record, "提成记录"));

        // The close button finishes the centre.
        center.findViewById(R.id.close).performClick();
        assertTrue(center.isFinishing());
    }
}
