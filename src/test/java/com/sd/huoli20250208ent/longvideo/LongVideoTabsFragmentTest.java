/*
 * Robolectric tests for the 视频 tab of MainActivity, opened at pager index 1 with a user signed in
 * at level "0". The tests check that the tab opens on the 舞蹈 feed, that tapping a row starts the
 * player, and that switching pages shows each page's own rows. They also check that a pull refresh
 * on 收藏 picks up a favourite made after the tab opened, and that the toolbar search item opens
 * SearchActivity2. A second test replaces the feed route to count page requests for load-more. The
 * page helper reaches the tab's pages through two levels of fragment managers.
 */
package com.sd.huoli20250208ent.longvideo;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.homeui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer;

import static com.sd.huoli20250208ent.Screens.pull;
import static com.sd.huoli20250208ent.TestSupport.idleUntil;
import static com.sd.huoli20250208ent.longvideo.Screen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The 视频 tab: its four pages, pull to refresh, load more and the search item. */
@RunWith(RobolectricTestRunner.class)
public class LongVideoTabsFragmentTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        TestSupport.signIn("13900000411", "0");
    }

    @Test
    public void videoTabShowsTheFeedsAndTheFavourites() {
        // The favourite is made through the app's own request before MainActivity starts, so 收藏
        // has it on first load.
        Screen.favourite("lv05", "钢琴曲合集", "UCmusic");
        MainActivity main = Screen.main(1);
        // it opens on 舞蹈
        idleUntil(() -> shows(main, "街舞入门第一课"));
        // catalogue rows offer no delete
        assertFalse(shows(main, "删除"));
        Screen.clickRow(main, "街舞入门第一课");
        assertEquals("lv01", shadowOf(main).getNextStartedActivity().getStringExtra("videoId"));
        Screen.tab(main, "音乐");
        idleUntil(() -> shows(main, "吉他弹唱现场"));
        Screen.tab(main, "收藏");
        // The music row must also be gone, which shows the pager really left the 音乐 page, since
        // only on-screen texts count.
        idleUntil(() -> shows(main, "钢琴曲合集") && !shows(main, "吉他弹唱现场"));

        Screen.favourite("lv09", "科幻电影混剪", "UCfilm");
        // lv09 was favoured after the 收藏 page loaded, so it can appear only through this pull to
        // refresh.
        pull(page(main, FavoriteListFragment.class).findViewById(R.id.swipe_refresh), 600);
        idleUntil(() -> shows(main, "科幻电影混剪"));

        shadowOf(main).clickMenuItem(R.id.toolbar_search);
        assertEquals(SearchActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFullPageLetsTheFeedLoadTheNextOne() {
        List<String> pages = new ArrayList<>();
        // Only type "1", the 舞蹈 feed, gets the 33 rows; every other type gets an empty list, so
        // only the requests of that feed are recorded in pages.
        ApiServer.Handler feed = TestSupport.server().route("/you_feed/getList", call -> {
            List<Map<String, Object>> items = new ArrayList<>();
            if (!"1".equals(call.param("type"))) {
                return ApiServer.list(items);
            }
            pages.add(call.param("page"));
            for (int i = 1; i <= 33; i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("video_id", "f" + i);
                item.put("title", "舞蹈 " + i);
                items.add(item);
            }
            // ApiServer.page cuts the 33 items into the page the call asks for.
            return ApiServer.list(ApiServer.page(items, call));
        });
        try {
            MainActivity main = Screen.main(1);
            idleUntil(() -> shows(main, "舞蹈 1"));
            RecyclerView list = page(main, LongVideoListFragment.class).findViewById(R.id.hot_grid_view);
            Screen.scrollToEnd(list);
            // A second recorded request, with page "2", shows that a full first page let scrolling
            // to the end ask for the next page.
            idleUntil(() -> pages.size() == 2);
            assertEquals("2", pages.get(1));
            // At least 33 rows means every item has arrived, so the final scroll can bring "舞蹈 33"
            // on screen.
            idleUntil(() -> list.getAdapter().getItemCount() >= 33);
            Screen.scrollToEnd(list);
            idleUntil(() -> shows(main, "舞蹈 33"));
        } finally {
            // Restores the server's own feed handler even if an assertion above failed.
            TestSupport.server().route("/you_feed/getList", feed);
        }
    }

    /** The view of one of the tab's pages. */
    private static android.view.View page(MainActivity main, Class<?> type) {
        // The pages are child fragments of LongVideoTabsFragment, so they are searched in its
        // child manager, not in the activity's manager.
        for (Fragment tabs : main.getSupportFragmentManager().getFragments()) {
            if (tabs instanceof LongVideoTabsFragment) {
                for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return page.getView();
                    }
                }
            }
        }
        throw new AssertionError(type + " not found");
    }
}
