/*
 * Robolectric tests that drive the profile, follow-list and fans-list screens against the test
 * server from TestSupport, resetting state before each test. Seeded users are fetched by mobile
 * number, other accounts come from TestSupport.signIn, and signInAs switches the current account
 * between screens. Screens start with a uid extra. The helpers find a profile's public or private
 * grid by fragment class, count its adapter data, and give a list a fixed 480 × 800 layout so rows
 * exist before one is clicked. Most waits are on shown text or item counts; fixed idle periods are
 * used where the expected state is an absence.
 */
package com.sd.huoli20250208ent.interact;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.playerui.VideoPlayerActivity;
import com.sd.messageui.MessageTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Users;

import static com.sd.huoli20250208ent.Screens.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.sd.huoli20250208ent.Screens.text;

/** Profiles, their video grids, following and the follow and fans lists, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // The server is obtained before reset runs, so each test starts from reset state.
        TestSupport.server();
        TestSupport.reset();
    }

    /**
     * Looks up a user the server was seeded with; the mobile number must be one it holds.
     */
    private static Users.User seeded(String mobile) {
        return TestSupport.server().users.byMobile(mobile);
    }

    /**
     * Builds the screen through create, start and resume with the uid extra. The list screens are
     * started with a null uid and then show the signed-in user's list.
     */
    private static <T extends Activity> T start(Class<T> cls, String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("uid", uid);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The grid of the profile's public or private video fragment. */
    private static RecyclerView grid(PersonalCenterActivity activity, Class<? extends Fragment> type) {
        // Scans every fragment the activity's manager holds and returns the grid of the first one
        // of the requested class; that fragment's view must already exist.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.hot_grid_view);
            }
        }
        // A profile without that fragment fails the test here rather than handing back null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int items(RecyclerView grid) {
        // Counts the adapter's data rather than getItemCount, so a loading footer is not included.
        return ((PersonalVideoAdapter) grid.getAdapter()).getData().size();
    }

    private static void layout(RecyclerView list) {
        // A RecyclerView creates no row views until it is measured and laid out, so without this
        // pass findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static void clickRow(RecyclerView list, int position) {
        layout(list);
        // The position must be among the rows that fit in 480 × 800, or the holder is null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void followingPutsEachInTheOthersListAndARowOpensTheProfile() {
        // B is a seeded user; A signs in with a number of its own.
        Users.User b = seeded("13700000001");
        Users.User a = TestSupport.signIn("13800005501", "0");

        PersonalCenterActivity profile = start(PersonalCenterActivity.class, b.uid);
        // B's profile has loaded once the name shows and the button reads 关注, meaning A does not
        // follow B yet.
        TestSupport.idleUntil(() -> "关注".equals(text(profile, R.id.follow)) && "小雨".equals(text(profile, R.id.user_name)));
        // The follow-list entry is hidden on someone else's profile.
        assertEquals(View.GONE, profile.findViewById(R.id.follow_list).getVisibility());
        profile.findViewById(R.id.follow).performClick();
        // The button turns to 已关注 once the server has the follow.
        TestSupport.idleUntil(() -> "已关注".equals(text(profile, R.id.follow)));

        FollowListTab follows = start(FollowListTab.class, null);
        RecyclerView list = follows.findViewById(R.id.list);
        // A follows exactly one user, B.
        TestSupport.idleUntil(() -> follows.adapter.getData().size() == 1);
        clickRow(list, 0);
        assertEquals("小雨", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_name)).getText().toString());
        Intent opened = shadowOf(follows).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), opened.getComponent().getClassName());

        // B's profile as the row opens it: B's two public videos, no private tab
        PersonalCenterActivity bProfile = Robolectric.buildActivity(PersonalCenterActivity.class, opened).setup().get();
        RecyclerView bGrid = grid(bProfile, PublicFeedFragment.class);
        TestSupport.idleUntil(() -> items(bGrid) == 2);
        // Another user's profile shows only the public tab.
        assertEquals(1, ((TabLayout) bProfile.findViewById(R.id.tabs)).getTabCount());

        // Switching to B shows the other side of the follow: A appears among B's fans.
        TestSupport.signInAs(b);
        FansListTab fans = start(FansListTab.class, null);
        TestSupport.idleUntil(() -> fans.adapter.getData().size() > 0);
        assertEquals(a.uid, fans.adapter.getItem(0).getUid());

        // unfollowing takes B out of A's list again
        TestSupport.signInAs(a);
        PersonalCenterActivity again = start(PersonalCenterActivity.class, b.uid);
        // The button already reads 已关注 when A comes back, so the follow was kept on the server.
        TestSupport.idleUntil(() -> "已关注".equals(text(again, R.id.follow)));
        again.findViewById(R.id.follow).performClick();
        TestSupport.idleUntil(() -> "关注".equals(text(again, R.id.follow)));
        FollowListTab none = start(FollowListTab.class, null);
        // A fixed wait instead of waiting on a count, because the expected list is empty.
        TestSupport.idleFor(300);
        assertEquals(0, none.adapter.getData().size());
    }

    @Test
    public void ownProfileShowsBothGridsAndOpensTheLists() {
        Users.User me = seeded("13700000001");
        TestSupport.signInAs(me);
        PersonalCenterActivity profile = start(PersonalCenterActivity.class, me.uid);
        // The uid equals the signed-in user's, so the screen treats the profile as the user's own.
        assertEquals(true, profile.isSelf());
        assertEquals(2, ((TabLayout) profile.findViewById(R.id.tabs)).getTabCount());
        // This seeded user has two public videos and one private one, each loaded into its own
        // grid.
        TestSupport.idleUntil(() -> items(grid(profile, PublicFeedFragment.class)) == 2
                && items(grid(profile, PrivateFeedFragment.class)) == 1);
        // There is no follow button on one's own profile.
        assertEquals(View.GONE, profile.findViewById(R.id.follow).getVisibility());

        // The fans and follow entries each start their list screen.
        profile.findViewById(R.id.fans_list).performClick();
        assertEquals(FansListTab.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.follow_list).performClick();
        assertEquals(FollowListTab.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridPagesThirtyAtATimeAndOpensThePlayer() {
        Users.User b = seeded("13700000002");
        PersonalCenterActivity profile = start(PersonalCenterActivity.class, b.uid);
        RecyclerView grid = grid(profile, PublicFeedFragment.class);
        // The first page stops at 30 items; this user has one more, which the next page brings.
        TestSupport.idleUntil(() -> items(grid) == 30);
        clickRow(grid, 0);
        Intent player = shadowOf(profile).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The default is true, so false means the screen put the extra as false for another user's
        // video.
        assertEquals(false, player.getBooleanExtra("EXTRA_CAN_MODIFY", true));
        // The default of 0 makes the check fail if the extra is absent.
        assertEquals(GlobalStaticData.DATA_SOURCE_PERSONAL_PUBLIC, player.getIntExtra("EXTRA_DATA_SOURCE", 0));

        // Scrolling to the last loaded item and laying out again reaches the end of the list,
        // which makes the grid load the next page with the one remaining video.
        grid.scrollToPosition(29);
        layout(grid);
        TestSupport.idleUntil(() -> items(grid) == 31);
        assertEquals(31, grid.getAdapter().getItemCount()); // no footer once the last page is in
    }

    @Test
    public void playerResultFourRefreshesTheGridsAndTheProfile() {
        // This seeded user has a single public video.
        Users.User me = seeded("13700000004");
        TestSupport.signInAs(me);
        PersonalCenterActivity profile = start(PersonalCenterActivity.class, me.uid);
        RecyclerView publicGrid = grid(profile, PublicFeedFragment.class);
        RecyclerView privateGrid = grid(profile, PrivateFeedFragment.class);
        TestSupport.idleUntil(() -> items(publicGrid) == 1);
        clickRow(publicGrid, 0);
        Intent player = shadowOf(profile).getNextStartedActivity();
        // The owner's own video opens the player with editing allowed.
        assertEquals(true, player.getBooleanExtra("EXTRA_CAN_MODIFY", false));

        // what the player changed: the video made private; and the user's intro meanwhile
        String id = ((PersonalVideoAdapter) publicGrid.getAdapter()).getItem(0).getId();
        // A one-element array, so the anonymous observer can set the flag that the lambda reads.
        boolean[] done = {false};
        RequestUtils.setPersonalVideoPublic(profile, id, false, new MyObserver<Object>(profile) {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
        TestSupport.idleUntil(() -> done[0]);
        me.fields.put("intro", "新简介");

        // A list-changed result leaves the public grid as it was; the now-private video is still
        // listed.
        shadowOf(profile).receiveResult(player, VideoPlayerActivity.RESULT_LIST_CHANGED, null);
        TestSupport.idleFor(300);
        assertEquals(1, items(publicGrid));

        clickRow(publicGrid, 0);
        player = shadowOf(profile).getNextStartedActivity();
        // The deleted result reloads both grids and the header: the video moves from public to
        // private, and the new intro shows.
        shadowOf(profile).receiveResult(player, VideoPlayerActivity.RESULT_DELETED, null);
        TestSupport.idleUntil(() -> items(publicGrid) == 0 && items(privateGrid) == 1 && "新简介".equals(text(profile, R.id.desc)));
    }

    @Test
    public void aProfileOpenedOnTopLeavesTheOwnGridIntactOnReturn() {
        // Another user with a full first page of 30, so the two profiles' grids differ.
        Users.User other = seeded("13700000002");
        Users.User me = seeded("13700000001");
        TestSupport.signInAs(me);
        ActivityController<PersonalCenterActivity> mine = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class).putExtra("uid", me.uid)).setup();
        RecyclerView myGrid = grid(mine.get(), PublicFeedFragment.class);
        TestSupport.idleUntil(() -> items(myGrid) == 2);
        // Puts my profile in the background, as opening another screen on top would.
        mine.pause().stop();

        ActivityController<PersonalCenterActivity> theirs = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class).putExtra("uid", other.uid)).setup();
        RecyclerView theirGrid = grid(theirs.get(), PublicFeedFragment.class);
        TestSupport.idleUntil(() -> items(theirGrid) == 30);
        // Item 1 of the other grid belongs to the other user.
        assertEquals(other.uid, ((PersonalVideoAdapter) theirGrid.getAdapter()).getItem(1).getUid());

        // Returning to a screen follows this lifecycle order: the top one pauses, the one below
        // restarts and resumes, then the top one stops and is destroyed.
        theirs.pause();
        mine.restart().start().resume();
        theirs.stop().destroy();
        TestSupport.idleUntil(() -> items(myGrid) == 2);
        // My grid still holds my own videos after the other profile, built from the same fragment
        // class, is destroyed.
        assertEquals(me.uid, ((PersonalVideoAdapter) myGrid.getAdapter()).getItem(1).getUid());
    }

    @Test
    public void aFailedRefreshOfTheListStopsTheSpinner() {
        TestSupport.signIn("13800005550", "0");
        FansListTab fans = start(FansListTab.class, null);
        TestSupport.idleFor(300);
        GlobalStaticData.logout(fans); // the server now refuses the list
        PullRefreshLayout layout = fans.findViewById(R.id.swipe_refresh);
        View list = fans.findViewById(R.id.list);
        // Drags the refresh layout down by 500 to start a refresh, which the signed-out server
        // then refuses.
        pull(layout, 500);
        TestSupport.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Further idle time lets the header spring back; a fresh layout pass then places the list
        // at top 0.
        TestSupport.idleFor(500);
        layout.layout(0, 0, 480, 800);
        assertEquals(0, list.getTop()); // the header has sprung back
    }

    @Test
    public void aReusedListRowShowsOnlyItsNewUsersTagsAndPlace() {
        Users.User a = TestSupport.signIn("13800005560", "0");
        MessageTests.post(a, "/follow/create", "target_uid", "2003"); // 晴天: three tags, 四川 成都
        MessageTests.post(a, "/follow/create", "target_uid", seeded("13700000003").uid); // 小林: neither
        FollowListTab follows = start(FollowListTab.class, null);
        RecyclerView list = follows.findViewById(R.id.list);
        TestSupport.idleUntil(() -> follows.adapter.getData().size() == 2);
        layout(list);
        // Position 1 holds the user with three tags, so tag3 is visible in that row.
        BaseViewHolder row = (BaseViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, row.getView(R.id.tag3).getVisibility());
        // Rebinds the same holder to position 0, 小林, who has no tags or place; every tag and the
        // location must be hidden again, not left over from the earlier bind.
        follows.adapter.bindViewHolder(row, 0);
        assertEquals("小林", ((TextView) row.getView(R.id.user_name)).getText().toString());
        for (int id : new int[]{R.id.tag1, R.id.tag2, R.id.tag3, R.id.location}) {
            assertEquals(View.GONE, row.getView(id).getVisibility());
        }
    }

    @Test
    public void guestsMeetTheLoginDialogInsteadOfFollowing() {
        // Nobody signs in after reset, so the viewer is a guest; uid 2001 is a user the server
        // holds.
        PersonalCenterActivity profile = start(PersonalCenterActivity.class, "2001");
        TestSupport.idleUntil(() -> "小美".equals(text(profile, R.id.user_name)));
        profile.findViewById(R.id.follow).performClick();
        // The click opens a dialog whose content text asks the guest to log in first.
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("登录后才能关注", prompt.getText().toString());
        TestSupport.idleFor(300);
        // The button still reads 关注 afterwards, so no follow took place.
        assertEquals("关注", text(profile, R.id.follow));
    }
}
