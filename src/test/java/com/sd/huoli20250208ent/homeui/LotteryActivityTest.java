/*
 * Walks a signed-in user from the fire value screen to the prize wheel, draws a prize and checks
 * that the dialogs match what the test server recorded. The second test makes the prize list
 * request fail and checks that neither the rule nor the draw reacts, which is why the first test
 * keeps clicking the rule until its dialog shows. Dialogs are read through Screens.dialog, and
 * account state is read back through MemberRoutes.account.
 */
package com.sd.huoli20250208ent.homeui;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import server.ApiServer;
import server.MemberRoutes;
import server.Users;

import static com.sd.huoli20250208ent.Screens.dialog;
import static com.sd.huoli20250208ent.Screens.next;
import static com.sd.huoli20250208ent.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The fire value and the prize wheel. */
@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

    private final ApiServer server = TestSupport.server();
    /**
     * The rule text the server seeds, read from the member.prize_note field of its seed JSON, so
     * the test keeps no copy of it.
     */
    private final String note = server.seed.root.getAsJsonObject("member").get("prize_note").getAsString();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void theWheelStopsOnThePrizeTheServerDrew() {
        Users.User user = TestSupport.signIn("13900007301", "0");
        // The fire value is set on the server account before the screen loads it, so 7 is what the
        // screen must show.
        MemberRoutes.account(user).fireValue = 7;
        FireValueActivity fire = Robolectric.buildActivity(FireValueActivity.class).setup().get();
        TestSupport.idleUntil(() -> "7".equals(text(fire, R.id.fire_value)));
        fire.findViewById(R.id.to_lottery).performClick();
        LotteryActivity lottery = next(fire, LotteryActivity.class);
        // The rule does nothing until the prizes have loaded, so it is clicked again on each check
        // until the note dialog appears.
        TestSupport.idleUntil(() -> {
            lottery.findViewById(R.id.rule).performClick();
            return dialog() != null && note.equals(text(dialog(), R.id.content));
        });
        dialog().findViewById(R.id.cancel).performClick();

        lottery.findViewById(R.id.image).performClick();
        Dialog[] result = new Dialog[1];
        // Polls at most 40 times 250 ms, about 10 s of looper time, for the result; only a support
        // AlertDialog counts, so the rule dialog does not end the loop.
        for (int i = 0; i < 40 && result[0] == null; i++) {
            TestSupport.idleFor(250);
            Dialog shown = dialog();
            result[0] = shown instanceof android.support.v7.app.AlertDialog ? shown : null;
        }
        String message = ((TextView) result[0].findViewById(android.R.id.message)).getText().toString();
        List<Map<String, Object>> won = MemberRoutes.account(user).prizes;
        // The server may draw nothing; then the message starts with 非常遗憾, otherwise with 恭喜您抽中 and
        // the first prize's name. The message is also the failure text.
        assertTrue(message, won.isEmpty() ? message.startsWith("非常遗憾") : message.startsWith("恭喜您抽中" + won.get(0).get("name")));
        result[0].dismiss();
        lottery.findViewById(R.id.my_prize).performClick();
        TestSupport.idleUntil(() -> dialog() != null && dialog().findViewById(R.id.list) != null);
        // My prizes lists one row per prize on the account, 0 if nothing was won.
        assertEquals(won.size(), ((ListView) dialog().findViewById(R.id.list)).getCount());
    }

    @Test
    public void beforeThePrizesLoadTheRuleAndTheDrawWait() {
        Users.User user = TestSupport.signIn("13900007302", "0");
        // Every prize list request fails with error 1; the handler it replaced is restored in
        // finally.
        ApiServer.Handler prizes = server.route("/prize/getList", call -> {
            throw new ApiServer.ApiError(1, "服务繁忙");
        });
        try {
            LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
            TestSupport.idleFor(300);
            lottery.findViewById(R.id.rule).performClick();
            lottery.findViewById(R.id.image).performClick();
            TestSupport.idleFor(300);
            // Neither click opened a dialog, and no draw reached the server.
            assertNull(dialog());
            assertTrue(MemberRoutes.account(user).prizes.isEmpty());
        } finally {
            server.route("/prize/getList", prizes);
        }
    }
}
