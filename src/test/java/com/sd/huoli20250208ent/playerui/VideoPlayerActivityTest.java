/*
 * Robolectric tests cover VideoPlayerActivity, the vertical pager over the shared lists in
 * GlobalStaticData. openFromLatest builds MainActivity, selects page 2 of the BeautyFragment pager
 * and waits until list 1 holds its first 30 videos and the grid has cells. It then opens a cell by
 * clicking it, or by launchWithPosition when the cell is not laid out, and passes the intent
 * started for a result to start. start keeps the controller in the static field shown, so a test
 * can drive the player's lifecycle, and waits until mainPlayer reports playback. mainPlayer and
 * pageOnScreen inspect the first child of the rv pager. The tests cover swiping, paging, source
 * refetching and the result codes delivered back to MainActivity or PersonalCenterActivity.
 */
package com.sd.huoli20250208ent.playerui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videoplayer.player.VideoView;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.BeautyFragment;
import com.sd.huoli20250208ent.homeui.FavoriteActivity;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.interact.PersonalCenterActivity;
import com.sd.huoli20250208ent.interact.PrivateFeedFragment;
import com.sd.huoli20250208ent.interact.PublicFeedFragment;
import com.sd.huoli20250208ent.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import server.ApiServer;
import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vertical swipe player over the shared lists. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Kept from openFromLatest so a test can deliver the player's result back to MainActivity and
     * scroll the same grid afterwards.
     */
    private MainActivity main;
    private RecyclerView latestGrid;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The storage permission is granted to the application before any activity is built in a
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens the 最新 grid and taps the cell at position as the user does (a cell further down is
     * opened with the same launchWithPosition call, without scrolling the grid into its own paging).
     */
    private VideoPlayerActivity openFromLatest(int position) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment latest = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BeautyFragment) {
                ViewPager pager = f.getView().findViewById(R.id.viewpager);
                // The pager is moved to page 2 before getItem(2) is read, so the fragment whose
                // grid is used below is the one on screen.
                pager.setCurrentItem(2);
                latest = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
            }
        }
        // latest is still null if no BeautyFragment is attached, and this line would then throw.
        RecyclerView grid = latestGrid = latest.getView().findViewById(R.id.hot_grid_view);
        // Waits for both the data and at least one laid-out cell, because clicking needs a view
        // holder and not just a filled list.
        TestSupport.idleUntil(() -> GlobalStaticData.getList(1).size() == 30 && grid.getChildCount() > 0);
        // The holder is null when the position is not laid out, for example 29 in a grid that
        // shows only its top rows; launchWithPosition then opens the same position.
        if (grid.findViewHolderForAdapterPosition(position) != null) {
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            VideoPlayerActivity.launchWithPosition(latest, 1, VideoPlayerActivity.SOURCE_HOT_LIST, position);
        }
        // The player is started for a result, so the intent is taken from the for-result record;
        // this also makes the player's result codes reach the caller.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return start(intent);
    }

    /** The player that start opened last. */
    private static ActivityController<VideoPlayerActivity> shown;

    private static VideoPlayerActivity start(Intent intent) {
        shown = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = shown.get();
        // Both checks are needed: the player view appears before it reports playing, and the tests
        // assume playback is running when start returns.
        TestSupport.idleUntil(() -> mainPlayer(player) != null && mainPlayer(player).isPlaying());
        return player;
    }

    /** The looping player of the page on screen. */
    private static VideoView mainPlayer(VideoPlayerActivity player) {
        RecyclerView pages = player.findViewById(R.id.rv);
        if (pages.getChildCount() == 0) {
            return null;
        }
        ViewGroup container = pages.getChildAt(0).findViewById(R.id.container);
        return container.getChildCount() > 1 ? (VideoView) container.getChildAt(1) : null;
    }

    /**
     * The pager shows one page at a time, so the adapter position of its first child is the page
     * on screen.
     */
    private static int pageOnScreen(VideoPlayerActivity player) {
        RecyclerView pages = player.findViewById(R.id.rv);
        return pages.getChildAdapterPosition(pages.getChildAt(0));
    }

    @Test
    public void playsTheTappedVideoAndSwipesToTheNextWithPreload() {
        VideoPlayerActivity player = openFromLatest(2);
        assertEquals(2, pageOnScreen(player));
        ViewGroup container = ((RecyclerView) player.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.container);
        // The preload VideoView sits beside the main one at child 2, and its layout width is
        // checked to be 1.
        VideoView preload = (VideoView) container.getChildAt(2);
        assertEquals(1, preload.getLayoutParams().width);

        RecyclerView pages = player.findViewById(R.id.rv);
        pages.smoothScrollToPosition(3);
        // idleFor(50) inside the condition moves the clock forward, so the smooth scroll makes
        // progress between checks.
        TestSupport.idleUntil(() -> {
            TestSupport.idleFor(50);
            return pageOnScreen(player) == 3 && mainPlayer(player) != null && mainPlayer(player).isPlaying();
        });
        assertFalse(player.isFinishing());
    }

    @Test
    public void loadsTheNextPageNearTheEndAndReportsTheGrownList() {
        // Position 29 is the last of the 30 videos loaded first, so the player fetches the next
        // page; list 1 grows to 35 and the result code reports the list change.
        VideoPlayerActivity player = openFromLatest(29);
        TestSupport.idleUntil(() -> GlobalStaticData.getList(1).size() == 35);
        assertEquals(VideoPlayerActivity.RESULT_LIST_CHANGED, shadowOf(player).getResultCode());
    }

    @Test
    public void refetchesTheSourceWhenTheVideoFailsToOpen() {
        // the seeded video 107 (position 6) has moved: its list address fails, /hot_video/getSource has the new one
        VideoPlayerActivity player = openFromLatest(6);
        // The item's src at position 6 must now be the address that /hot_video/getSource returned,
        // and playback must have resumed.
        HotVideoListItemBean item = (HotVideoListItemBean) GlobalStaticData.getList(1).get(6);
        assertTrue(item.getSrc().endsWith("/sv/video/107.mp4"));
        assertTrue(mainPlayer(player).isPlaying());
    }

    @Test
    public void aSourceThatComesAfterASwipeStaysWithItsVideo() {
        // video 107 (position 6) fails to open; its new address comes once the user is on 7
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch swiped = new CountDownLatch(1);
        // The array lets the wrapping handler call the handler that route replaces; source[0] is
        // read when a call arrives, which is after it has been assigned.
        ApiServer.Handler[] source = new ApiServer.Handler[1];
        source[0] = TestSupport.server().route("/hot_video/getSource", call -> {
            asked.countDown();
            try {
                swiped.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return source[0].handle(call);
        });
        try {
            VideoPlayerActivity player = openFromLatest(5);
            HotVideoListItemBean moved = (HotVideoListItemBean) GlobalStaticData.getList(1).get(6);
            HotVideoListItemBean next = (HotVideoListItemBean) GlobalStaticData.getList(1).get(7);
            // The next video's address is captured before any swipe, so the test can detect
            // whether the late answer was written onto it.
            String nextSrc = next.getSrc();
            RecyclerView pages = player.findViewById(R.id.rv);
            pages.smoothScrollToPosition(6);
            TestSupport.idleUntil(() -> {
                TestSupport.idleFor(50);
                return asked.getCount() == 0;
            });
            pages.smoothScrollToPosition(7);
            TestSupport.idleUntil(() -> {
                TestSupport.idleFor(50);
                return pageOnScreen(player) == 7 && mainPlayer(player) != null && mainPlayer(player).isPlaying();
            });
            swiped.countDown();
            // Waits until the late answer lands somewhere. The assertion then requires the next
            // video to be unchanged, meaning the address went to the video that asked for it and
            // not to the page now on screen.
            TestSupport.idleUntil(() -> moved.getSrc().endsWith("/sv/video/107.mp4") || !nextSrc.equals(next.getSrc()));
            assertEquals(nextSrc, next.getSrc());
        } finally {
            // Counting down again releases the blocked server thread if the test failed before
            // reaching the first countDown; restoring the route keeps later tests on the usual
            // handler.
            swiped.countDown();
            TestSupport.server().route("/hot_video/getSource", source[0]);
        }
    }

    @Test
    public void closingThePlayerKeepsTheSavedComments() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.setUserComments(app, Collections.singletonList("好看"));
        openFromLatest(0);
        // Drives the last player that start opened through pause, stop and destroy, so any saving
        // done while closing has run before the comments are read.
        shown.pause().stop().destroy();
        assertEquals(Collections.singletonList("好看"), PreferenceUtil.getUserComments(app));
    }

    @Test
    public void favouriteShowsUnderFavouritesAndUnfavouriteRemovesIt() {
        Users.User user = TestSupport.signIn("13800000011", "0");
        VideoPlayerActivity player = openFromLatest(0);
        player.findViewById(R.id.player_collect).performClick();
        TestSupport.idleUntil(() -> shadowOf(player).getResultCode() == VideoPlayerActivity.RESULT_FAVORITE_CHANGED);
        // The first video in list 1 has id 101, so a single favourite must produce exactly [101]
        // on the server.
        assertEquals("[101]", TestSupport.server().shortVideos.favsOf(user.uid).toString());

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // FavoriteActivity fills list 2 with the user's favourites; exactly one entry shows that
        // the player's favourite was the only one stored.
        TestSupport.idleUntil(() -> GlobalStaticData.getList(2).size() == 1);
        assertEquals("101", ((HotVideoListItemBean) GlobalStaticData.getList(2).get(0)).getId());
        RecyclerView grid = favorites.findViewById(R.id.hot_grid_view);
        TestSupport.idleUntil(() -> grid.getChildCount() > 0);

        // A second click on the same player must remove the favourite on the server.
        player.findViewById(R.id.player_collect).performClick();
        TestSupport.idleUntil(() -> TestSupport.server().shortVideos.favsOf(user.uid).isEmpty());
    }

    @Test
    public void resultFlagsAddUpAndTheGridRedrawsWithTheGrownList() {
        TestSupport.signIn("13800000012", "0");
        VideoPlayerActivity player = openFromLatest(29);
        TestSupport.idleUntil(() -> GlobalStaticData.getList(1).size() == 35);
        player.findViewById(R.id.player_collect).performClick();
        // Result code 3 is expected here, after both the list growth and the favourite have been
        // recorded by the same player.
        TestSupport.idleUntil(() -> shadowOf(player).getResultCode() == 3);
        // bit 1 redraws the grid with the 35 videos the player loaded
        shadowOf(main).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), null);
        // Index 34 is the last of the 35 videos; a holder there proves the grid's adapter now has
        // the grown list.
        latestGrid.scrollToPosition(34);
        TestSupport.idleUntil(() -> {
            TestSupport.idleFor(20);
            return latestGrid.findViewHolderForAdapterPosition(34) != null;
        });
    }

    @Test
    public void ownerMakesAVideoPrivateThenDeletesIt() {
        // A seeded user who owns videos; the profile is opened with their own uid, so their public
        // and private grids are the owner's view.
        Users.User me = TestSupport.server().users.byMobile("13700000003");
        TestSupport.signInAs(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class).putExtra("uid", me.uid);
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();

        VideoPlayerActivity own = openOwn(profile, PublicFeedFragment.class);
        // The action view is hidden when the video belongs to the signed-in user.
        assertEquals(View.GONE, own.findViewById(R.id.action).getVisibility());
        own.findViewById(R.id.more).performClick();
        // For a public video the menu offers 设为私密; clicking it finishes the player with
        // RESULT_DELETED.
        TextView publicPrivate = ShadowDialog.getLatestDialog().findViewById(R.id.public_private);
        assertEquals("设为私密", publicPrivate.getText().toString());
        publicPrivate.performClick();
        TestSupport.idleUntil(own::isFinishing);
        assertEquals(VideoPlayerActivity.RESULT_DELETED, shadowOf(own).getResultCode());
        // Delivering the result lets the profile reload its grids before the private grid is
        // opened below.
        shadowOf(profile).receiveResult(own.getIntent(), shadowOf(own).getResultCode(), null);

        VideoPlayerActivity again = openOwn(profile, PrivateFeedFragment.class);
        again.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        TestSupport.idleUntil(again::isFinishing);
        shadowOf(profile).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), null);
        // After the delete, the private grid's adapter data must end up empty.
        TestSupport.idleUntil(() -> ((BaseQuickAdapter) grid(profile, PrivateFeedFragment.class).getAdapter()).getData().isEmpty());
    }

    /**
     * Throws an AssertionError naming the fragment type when no such fragment is attached, rather
     * than returning null.
     */
    private static RecyclerView grid(PersonalCenterActivity profile, Class<?> type) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.hot_grid_view);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Taps the first video of the profile's public or private grid and starts the player it asks for. */
    private static VideoPlayerActivity openOwn(PersonalCenterActivity profile, Class<?> type) {
        RecyclerView grid = grid(profile, type);
        TestSupport.idleUntil(() -> {
            TestSupport.idleFor(20);
            return !((BaseQuickAdapter) grid.getAdapter()).getData().isEmpty() && grid.findViewHolderForAdapterPosition(0) != null;
        });
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return start(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void downloadAsksForMembership() {
        TestSupport.signIn("13800000013", "0");
        VideoPlayerActivity player = openFromLatest(0);
        // A signed-in user without membership sees a dialog with this message instead of a
        // download.
        player.findViewById(R.id.player_download).performClick();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("只有会员才能下载视频", content.getText().toString());
    }

    @Test
    public void sharePosterCarriesTheInviteLink() {
        TestSupport.signIn("13800000014", "0");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package built above is installed into the package manager before the player is
        // opened.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        VideoPlayerActivity player = openFromLatest(0);
        player.findViewById(R.id.player_share).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        // Clicks the first entry of the share grid, as a tap on that cell would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent[] chooser = {null};
        // Each poll takes the next started intent and skips those that are not a chooser, so the
        // wait ends on the first chooser started.
        TestSupport.idleUntil(() -> {
            Intent started = shadowOf(player).getNextStartedActivity();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
                chooser[0] = started;
            }
            return chooser[0] != null;
        });
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must include an invite link with a code parameter, and the stream extra
        // must carry an attachment.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("?code="));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}
