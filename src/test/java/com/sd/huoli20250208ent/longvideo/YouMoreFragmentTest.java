/*
 * Robolectric tests cover the tiles of the tab that Screen.main(2) opens and the screens the tiles
 * start. The signed-in test follows the latest-favourites tile into MoreListActivity by reusing
 * the tile's intent, then checks the intents the other tiles start from the main activity. The
 * guest test checks that the 我的订阅 tile starts nothing and shows a dialog whose ok button leads to
 * the login screen. The last test opens PlayListActivity for one list id and waits for its title
 * and a video.
 */
package com.sd.huoli20250208ent.longvideo;

import android.app.Dialog;
import android.content.Intent;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.homeui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Users;

import static com.sd.huoli20250208ent.TestSupport.idleUntil;
import static com.sd.huoli20250208ent.longvideo.Screen.clickRow;
import static com.sd.huoli20250208ent.longvideo.Screen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 更多 tab: each tile opens its screen; the latest lists and a play list. */
@RunWith(RobolectricTestRunner.class)
public class YouMoreFragmentTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    @Test
    public void tilesOpenTheLatestListsSearchSubscriptionsAndDownloads() {
        // The favourite is made by the signed-in user, so it appears in the latest favourites and
        // its home-page link carries this user's uid.
        Users.User user = TestSupport.signIn("13900000451", "0");
        Screen.favourite("lv07", "交响乐之夜", "UCmusic");
        MainActivity main = Screen.main(2);
        // Tile labels are matched with the line break they are drawn with, so the text must
        // include the "\n".
        idleUntil(() -> shows(main, "最新\n收藏"));

        clickRow(main, "最新\n收藏");
        Intent latest = shadowOf(main).getNextStartedActivity();
        assertEquals("/you_new_fav", latest.getStringExtra("path"));
        // The tile's own intent is passed to the new activity, so MoreListActivity receives the
        // same path extra that was checked above.
        MoreListActivity more = Robolectric.buildActivity(MoreListActivity.class, latest).setup().get();
        idleUntil(() -> shows(more, "交响乐之夜"));
        assertTrue(shows(more, "最新收藏"));
        // the row's popup leads to the home page of whoever favoured it
        Screen.row(Screen.view(more.getWindow().getDecorView(), "交响乐之夜")).findViewById(R.id.search_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.action_home).performClick();
        // The uid extra must be that of the user who favourited the video, which is the signed-in
        // user here.
        assertEquals(user.uid, shadowOf(more).getNextStartedActivity().getStringExtra("uid"));

        clickRow(main, "最新\n搜索");
        assertEquals(".longvideo.SearchActivity", Screen.next(main));
        clickRow(main, "最新\n订阅");
        assertEquals(".longvideo.YouSubActivity", Screen.next(main));
        clickRow(main, "我的\n订阅");
        // For a signed-in user this tile carries their own uid; compare
        // mySubscriptionsAskAGuestToLogIn, where no activity is started.
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(user.uid, mine.getStringExtra("uid"));
        clickRow(main, "下载\n管理");
        assertEquals(".longvideo.DownloadActivity", Screen.next(main));
    }

    @Test
    public void mySubscriptionsAskAGuestToLogIn() {
        MainActivity main = Screen.main(2);
        idleUntil(() -> shows(main, "我的\n订阅"));
        clickRow(main, "我的\n订阅");
        // A guest must start nothing; the login prompt is shown instead, and only its ok button
        // moves on to the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(".user.LoginActivity", Screen.next(main));
    }

    @Test
    public void aPlayListShowsItsVideos() {
        // The list id must match one the test server serves; the wait needs both the list title
        // and one of its videos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayListActivity.class).putExtra("id", "PLmusic");
        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
        idleUntil(() -> shows(list, "钢琴曲合集") && shows(list, "交响乐之夜"));
        assertTrue(shows(list, "播放列表"));
    }
}
