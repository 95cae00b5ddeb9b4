/*
 * Robolectric tests for SearchActivity2 against the test server, with a user signed in at level
 * "0" and the activity and its edit box created in setUp. Typing shows suggestions, and the
 * keyboard's search action, the Enter key or a tapped suggestion runs a search. The tests then
 * check the orders dialog, the row popup's favourite, the latest searches shown in SearchActivity,
 * a retry after a failed request, pages without a list, recreation, and SearchResultFragment added
 * by hand. Some tests swap a server route and put the previous handler back in finally so other
 * tests see the usual answers. Results are read from LongVideoSearchFragment's list.
 */
package com.sd.huoli20250208ent.longvideo;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import server.ApiServer;

import static com.sd.huoli20250208ent.TestSupport.idleUntil;
import static com.sd.huoli20250208ent.longvideo.Screen.clickRow;
import static com.sd.huoli20250208ent.longvideo.Screen.shows;
import static com.sd.huoli20250208ent.longvideo.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity2: suggestions, results in four orders, the row popup, and the latest searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivity2Test {

    private SearchActivity2 search;
    private EditText edit;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        TestSupport.signIn("13900000401", "0");
        search = Robolectric.buildActivity(SearchActivity2.class).setup().get();
        edit = search.findViewById(R.id.edit);
    }

    @Test
    public void searchListsTheMatchesAndEachSearchIsAmongTheLatest() {
        edit.setText("舞");
        idleUntil(() -> shows(search, "爵士舞基础律动"));
        // Typing alone shows suggestions, which leave out the play list "舞蹈入门合集"; it appears only
        // at the end of real results.
        assertFalse(shows(search, "舞蹈入门合集"));
        // the soft keyboard's search key, which comes without a KeyEvent
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // result rows, unlike suggestions, name the channel
        idleUntil(() -> shows(search, "舞蹈教室"));
        assertTrue(shows(search, "街舞入门第一课"));

        search.findViewById(R.id.right).performClick();
        // Item 2 of the orders dialog is the order that puts "广场舞精选串烧" at the top of the results.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // firstResultTitle reads the first laid-out row, so this waits until the reordered page is
        // drawn.
        idleUntil(() -> "广场舞精选串烧".equals(firstResultTitle()));

        // the row popup adds a favourite
        Screen.row(Screen.view(search.getWindow().getDecorView(), "广场舞精选串烧")).findViewById(R.id.search_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.action_collect).performClick();
        // The toast "收藏成功" is the sign the favourite request finished.
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // the play list comes last
        Screen.scrollToEnd(results());
        assertTrue(shows(search, "舞蹈入门合集"));
        // The play list for "舞" appears at the end of the results, but the one for 钢琴 does not.
        assertFalse(shows(search, "钢琴曲合集"));

        // a second search, from a suggestion
        edit.setText("钢琴");
        idleUntil(() -> shows(search, "钢琴曲合集"));
        // Tapping a suggestion runs a search for that suggestion's text, whose results name the
        // channel "音乐现场".
        clickRow(search, "钢琴曲合集");
        idleUntil(() -> shows(search, "音乐现场"));

        SearchActivity latest = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idleUntil(() -> shows(latest, "舞"));
        List<String> words = texts(latest);
        // The latest searches come newest first, and the one taken from the suggestion is stored
        // as "钢琴曲合集", not as the typed "钢琴".
        assertTrue(words.indexOf("钢琴曲合集") < words.indexOf("舞"));
        // a latest search opens the search screen with its words
        clickRow(latest, "舞");
        assertEquals("舞", shadowOf(latest).getNextStartedActivity().getStringExtra("keyword"));
    }

    @Test
    public void theEnterKeySearchesOncePerPress() {
        edit.setText("钢琴");
        // The key-down is consumed, yet 300 ms later no results are shown; only the key-up below
        // starts the search, so one press searches once.
        assertTrue(edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        TestSupport.idleFor(300);
        assertFalse(shows(search, "音乐现场"));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idleUntil(() -> shows(search, "音乐现场"));
    }

    @Test
    public void aFailedSearchOffersARetry() {
        ApiServer.Handler results = TestSupport.server().route("/you_search/getList", call -> {
            // Every search answer fails with error code 1, so the list shows its retry row.
            throw new ApiServer.ApiError(1, "服务繁忙");
        });
        try {
            edit.setText("舞");
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idleUntil(() -> shows(search, "加载失败，点击重试"));
        } finally {
            // The usual handler is back before the retry row is tapped, so the retry gets results.
            TestSupport.server().route("/you_search/getList", results);
        }
        Screen.click(search, "加载失败，点击重试");
        idleUntil(() -> shows(search, "舞蹈教室"));
    }

    @Test
    public void pagesThatComeWithoutAListEndTheResults() {
        // Both routes answer with only is_end and no list, which must end the results without a
        // crash; withoutCrash turns any error handed to RxJava meanwhile into a failure.
        ApiServer.Handler first = TestSupport.server().route("/you_search/getList", call -> Collections.singletonMap("is_end", "1"));
        ApiServer.Handler next = TestSupport.server().route("/you_search/getNextList", call -> Collections.singletonMap("is_end", "1"));
        try {
            Screen.withoutCrash(() -> {
                edit.setText("舞");
                edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                idleUntil(() -> shows(search, "没有搜到相关视频"));
                // From here the first page answers normally again, while getNextList still comes
                // without a list.
                TestSupport.server().route("/you_search/getList", first);
                // an empty box searches everything, more than one page
                edit.setText("");
                edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                // With an empty box, the first page holds 10 results.
                idleUntil(() -> resultCount() == 10);
                Screen.scrollToEnd(results());
                TestSupport.idleFor(100);
            });
        } finally {
            TestSupport.server().route("/you_search/getList", first);
            TestSupport.server().route("/you_search/getNextList", next);
        }
        // The next page brought nothing, so the count stays at 10.
        assertEquals(10, resultCount());
    }

    @Test
    public void aRecreatedSearchScreenKeepsOneOfEachList() {
        ActivityController<SearchActivity2> controller = Robolectric.buildActivity(SearchActivity2.class).setup();
        controller.recreate();
        search = controller.get();
        edit = search.findViewById(R.id.edit);
        // After recreation, there are still only two fragments, one for each list, with none added
        // twice.
        assertEquals(2, search.getSupportFragmentManager().getFragments().size());
        edit.setText("钢琴");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> shows(search, "音乐现场"));
    }

    private RecyclerView results() {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LongVideoSearchFragment) {
                return fragment.getView().findViewById(R.id.hot_grid_view);
            }
        }
        throw new AssertionError("no results");
    }

    private int resultCount() {
        // The adapter's data counts every loaded result, not only the rows laid out on screen.
        return ((BaseQuickAdapter<?, ?>) results().getAdapter()).getData().size();
    }

    private String firstResultTitle() {
        RecyclerView list = results();
        // null while no row is laid out yet, which keeps idleUntil polling.
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    /** SearchResultFragment, which nothing in the app creates, lists a search and opens the player. */
    @Test
    public void theUnusedResultListWorksWhenCreated() {
        SearchResultFragment results = new SearchResultFragment();
        // The search parameters are set before the fragment is added, and commitNow attaches it at
        // once to the activity's content view.
        results.setSearchParams("舞", "CAASAhAB");
        search.getSupportFragmentManager().beginTransaction().add(android.R.id.content, results).commitNow();
        idleUntil(() -> shows(search, "爵士舞基础律动"));
        clickRow(search, "爵士舞基础律动");
        // Tapping a result row of this fragment starts LongVideoPlayerActivity.
        assertEquals(LongVideoPlayerActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
