/*
 * Robolectric tests drive the task tab that Screen.main(3) opens against the shared test server
 * from TestSupport. The first test signs one user in, searches the tasks, completes a server task,
 * enters a second user's uid as the invite code and follows the share row and its popup. It then
 * signs in as that second user to check that their invite records list the new user. The second
 * test swaps the /fuli/getList route for a handler that records each requested page and serves 35
 * tasks, and puts the replaced handler back in finally so later tests see the usual route.
 */
package com.sd.huoli20250208ent.longvideo;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.Screens;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.agent.InviteRecordActivity;
import com.sd.huoli20250208ent.homeui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.ApiServer;
import server.Users;

import static com.sd.huoli20250208ent.TestSupport.idleUntil;
import static com.sd.huoli20250208ent.longvideo.Screen.clickRow;
import static com.sd.huoli20250208ent.longvideo.Screen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 福利 tab: the tasks and their search words, the invite code, the links, and paging. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

    /**
     * Runs before each test, so every test starts from the state TestSupport.reset leaves,
     * whatever an earlier test signed in or changed.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    @Test
    public void welfareTabFiltersTasksTakesAnInviteCodeAndLinksOn() {
        // The inviter is only created and is never signed in here; the later signIn makes the
        // second user the one who sees the tab, and the inviter's uid becomes the invite code
        // typed below.
        Users.User inviter = TestSupport.server().users.create("13900000461", "secret");
        Users.User user = TestSupport.signIn("13900000462", "0");
        MainActivity main = Screen.main(3);
        // Waits for the unfiltered list before checking the invite rows, because the tab fills in
        // only after its requests return.
        idleUntil(() -> shows(main, "每日签到"));
        assertTrue(shows(main, "邀请新用户") && shows(main, "补填邀请码"));

        // the search words, sent with the soft keyboard's search key
        EditText words = main.findViewById(R.id.task_search_box).findViewById(R.id.edit);
        words.setText("分享");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both conditions are needed: the matching row alone could already be on screen, but 每日签到
        // disappearing shows the list was actually narrowed to the search words.
        idleUntil(() -> !shows(main, "每日签到") && shows(main, "分享视频"));
        // a server task opens its page and is marked done
        clickRow(main, "分享视频");
        // getOrDefault with an empty set keeps the condition from throwing while the server has no
        // done-task entry for this uid yet.
        idleUntil(() -> TestSupport.server().longVideos.doneTasks.getOrDefault(user.uid, Collections.emptySet()).contains("3"));
        // The page must open with the link the server holds for this task; getNextStartedActivity
        // reads the intent the row click started.
        assertEquals("https://fuli.example/share", shadowOf(main).getNextStartedActivity().getDataString());

        clickRow(main, "补填邀请码");
        // The dialog is read straight after the click with no idling, so the click has to show it
        // at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(inviter.uid);
        dialog.findViewById(R.id.ok).performClick();
        // The toast only reports that the request succeeded; the next line checks that the server
        // really stored the inviter's uid on this user.
        idleUntil(() -> "邀请码补填成功。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(inviter.uid, user.get("invite_uid"));

        clickRow(main, "邀请新用户");
        assertEquals(".homeui.ShareActivity", Screen.next(main));
        // its popup leads to the membership and agent centres
        int[] actions = {R.id.action_collect, R.id.action_home};
        String[] screens = {".homeui.MemberActivity", ".agent.AgentCenterActivity"};
        for (int i = 0; i < actions.length; i++) {
            // The popup is opened again on each pass, so each action is clicked from a fresh popup
            // rather than one already used.
            Screen.row(Screen.view(main.getWindow().getDecorView(), "邀请新用户")).findViewById(R.id.search_more).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(actions[i]).performClick();
            assertEquals(screens[i], Screen.next(main));
        }

        // the inviter's records show the new user, invited today
        TestSupport.signInAs(inviter);
        // The activity is built after signing in as the inviter, so its request is made for the
        // inviter's records.
        InviteRecordActivity invites = Robolectric.buildActivity(InviteRecordActivity.class).setup().get();
        // Both the new user's row and a total count of "1" must appear, showing exactly one
        // invited user.
        idleUntil(() -> shows(invites, "用户0462") && "1".equals(Screens.text(invites, R.id.total_income_count)));
    }

    @Test
    public void loadMoreAsksForTheServerPageAfterTheOnesShown() {
        // Collects the page parameter of each call in arrival order, so the assertion can check
        // both which pages were requested and in what order.
        List<String> pages = new ArrayList<>();
        List<Map<String, String>> tasks = new ArrayList<>();
        // Thirty-five tasks give the handler more than the first page to serve, so a second
        // request has something to return.
        for (int i = 1; i <= 35; i++) {
            tasks.add(Collections.singletonMap("name", "任务" + i));
        }
        // The handler that route returns is the one it replaces; it is kept in fuli and restored
        // in finally.
        ApiServer.Handler fuli = TestSupport.server().route("/fuli/getList", call -> {
            pages.add(call.param("page"));
            return ApiServer.list(ApiServer.page(tasks, call));
        });
        try {
            MainActivity main = Screen.main(3);
            idleUntil(() -> shows(main, "任务1"));
            // The list stays null if no TaskFragment is attached, and scrollToEnd would then fail.
            RecyclerView list = null;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TaskFragment) {
                    list = fragment.getView().findViewById(R.id.hot_grid_view);
                }
            }
            Screen.scrollToEnd(list);
            idleUntil(() -> pages.size() == 2);
            // Exactly "1" then "2" means that scrolling to the end asked for the page after the
            // one shown, not for page 1 again.
            assertEquals(Arrays.asList("1", "2"), pages);
            // A separate variable is needed because list is reassigned in the loop, so it cannot
            // be captured by the lambda.
            RecyclerView loaded = list;
            idleUntil(() -> loaded.getAdapter().getItemCount() >= 35);
            // A second scroll is needed because the new rows are added below the old end, so 任务35
            // only comes into view after scrolling again.
            Screen.scrollToEnd(list);
            idleUntil(() -> shows(main, "任务35"));
        } finally {
            TestSupport.server().route("/fuli/getList", fuli);
        }
    }
}
