/*
 * Opens MainActivity against the test ApiServer and checks the 美女 tab's pager: its four pages, the
 * paging of the latest list and the batch-download gate. pages() finds the BeautyFragment and
 * returns its pager adapter, and pager() reaches the ViewPager through the parent of page 0's
 * view, so pager() works only after pages() has created the views. Each test signs in or swaps a
 * server route first, then builds the activity, so the screens load with that state; a swapped
 * route is put back in finally.
 */
package com.sd.huoli20250208ent.homeui;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;
import server.Users;

import static com.sd.huoli20250208ent.Screens.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 美女 tab: its four lists, their paging and the batch-download gate. */
@RunWith(RobolectricTestRunner.class)
public class BeautyFragmentTest {

    /**
     * Kept so the download test can click the toolbar menu of the activity pages() built.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    /**
     * Builds a fresh MainActivity on every call and returns the first BeautyFragment's pager
     * adapter, failing the test if no such fragment is found.
     */
    private BeautyPagerAdapter pages() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BeautyFragment) {
                return (BeautyPagerAdapter) ((ViewPager) f.getView().findViewById(R.id.viewpager)).getAdapter();
            }
        }
        throw new AssertionError("no BeautyFragment");
    }

    private static ViewPager pager(BeautyPagerAdapter pages) {
        return (ViewPager) pages.getItem(0).getView().getParent();
    }

    @Test
    public void opensOnDiscoverAndFillsEachTab() {
        Users.User user = TestSupport.signIn("13800000001", "0");
        // Marks video 103 as a favorite of this user on the server, so the favorites page holds
        // exactly that one item.
        TestSupport.server().shortVideos.favsOf(user.uid).add("103");
        BeautyPagerAdapter pages = pages();
        HotVideoFragment favorites = (HotVideoFragment) pages.getItem(0);
        HotVideoFragment discover = (HotVideoFragment) pages.getItem(1);
        HotVideoFragment latest = (HotVideoFragment) pages.getItem(2);
        HotFragment tv = (HotFragment) pages.getItem(3);
        // Waits for all four lists: 1 favorite, 30 discover and 30 latest videos from one full
        // page each, and 4 TV channels.
        TestSupport.idleUntil(() -> favorites.adapter.getData().size() == 1 && discover.adapter.getData().size() == 30
                && latest.adapter.getData().size() == 30 && tv.adapter.getData().size() == 4);

        // Index 1 is the discover page, the one the pager opens on.
        assertEquals(1, pager(pages).getCurrentItem());
        RecyclerView grid = discover.getView().findViewById(R.id.hot_grid_view);
        assertTrue(grid.getChildCount() > 0);
        assertEquals("103", favorites.adapter.getItem(0).getId());
        assertEquals("1", favorites.adapter.getItem(0).getIs_fav());
        assertEquals("101", latest.adapter.getItem(0).getId());
        assertEquals("新闻频道", tv.adapter.getItem(0).getText());
        Banner banner = tv.getView().findViewById(R.id.banner);
        assertNotNull(banner);
    }

    @Test
    public void latestPagesBy30UntilAShortPageAndRefreshStartsOver() {
        ApiServer server = TestSupport.server();
        List<String> pagesAsked = new ArrayList<>();
        // route returns the handler it replaces, so this fetches the real handler, which the
        // wrapper below calls and the finally block restores.
        ApiServer.Handler real = server.route("/hot_video/getList", null);
        server.route("/hot_video/getList", call -> {
            // Records each request as page/limit, e.g. 1/30 for the first page.
            pagesAsked.add(call.param("page") + "/" + call.param("limit"));
            return real.handle(call);
        });
        try {
            BeautyPagerAdapter pages = pages();
            pager(pages).setCurrentItem(2);
            HotVideoFragment latest = (HotVideoFragment) pages.getItem(2);
            RecyclerView grid = latest.getView().findViewById(R.id.hot_grid_view);
            TestSupport.idleUntil(() -> latest.adapter.getData().size() == 30);
            // Scrolling to position 29, the last of the first 30, asks for page 2; the server's
            // second page holds 5, giving 35.
            grid.scrollToPosition(29);
            TestSupport.idleUntil(() -> latest.adapter.getData().size() == 35);
            // A page shorter than 30 ends the paging, so reaching item 35 asks for nothing more
            // and the log stays at two requests.
            grid.scrollToPosition(35);
            TestSupport.idleFor(300);
            assertEquals("[1/30, 2/30]", pagesAsked.toString());

            View refresh = latest.getView().findViewById(R.id.swipe_refresh);
            grid.scrollToPosition(0);
            TestSupport.idleFor(100);
            // With the grid back at the top the pull reaches the refresh layout; the refresh asks
            // for page 1 again and replaces the 35 items with its 30.
            pull(refresh, 600);
            TestSupport.idleUntil(() -> pagesAsked.size() == 3 && latest.adapter.getData().size() == 30);
            assertEquals("1/30", pagesAsked.get(2));
            assertEquals("101", ((HotVideoListItemBean) latest.adapter.getItem(0)).getId());
        } finally {
            server.route("/hot_video/getList", real);
        }
    }

    @Test
    public void batchDownloadAsksForAnnualMembership() {
        // Level 1 is below the annual level the gate asks for, so the download shows the refusal
        // dialog.
        TestSupport.signIn("13800000002", "1");
        pages();
        shadowOf(main).clickMenuItem(R.id.toolbar_download);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("只有年会员才能批量下载", content.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
