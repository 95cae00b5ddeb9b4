/*
 * Robolectric tests open YouHomePageActivity with uid and userName extras and check what it loads
 * from the test server. In the first test one user favourites a video and subscribes to a channel,
 * and a second user then views the first user's page. That test checks the counts, the title taken
 * from the owner's username, favouriting the owner's video from the row popup, confirmed by a
 * direct RequestUtils.isYouFav call, and the subscriptions tab. The second test opens the page for
 * a uid the server does not know and checks that the name passed in stays as the title.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Intent;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.IsCollectBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Users;

import static com.sd.huoli20250208ent.TestSupport.idleUntil;
import static com.sd.huoli20250208ent.longvideo.Screen.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A user's home page: the favourites and subscriptions tabs. */
@RunWith(RobolectricTestRunner.class)
public class YouHomePageActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    /**
     * setup() runs the whole create-start-resume sequence, so the page's requests have already
     * been sent when open returns.
     */
    private static YouHomePageActivity open(String uid, String userName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouHomePageActivity.class)
                .putExtra("uid", uid).putExtra("userName", userName);
        return Robolectric.buildActivity(YouHomePageActivity.class, intent).setup().get();
    }

    private static String title(YouHomePageActivity home) {
        return ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void anotherUsersHomePageListsTheirFavouritesAndSubscriptions() {
        // The favourite and subscription are made while the owner is signed in, so they are
        // recorded for the owner; signing in the second user afterwards makes the page a view of
        // someone else's home.
        Users.User owner = TestSupport.signIn("13900000441", "0");
        Screen.favourite("lv06", "吉他弹唱现场", "UCmusic");
        Screen.subscribe("UCmusic", "音乐现场");
        TestSupport.signIn("13900000442", "0");

        // The userName extra is empty, so a title equal to the owner's username must come from the
        // server.
        YouHomePageActivity home = open(owner.uid, "");
        idleUntil(() -> shows(home, "1收藏") && shows(home, "1订阅") && shows(home, "吉他弹唱现场"));
        assertEquals(owner.get("username"), title(home));

        // the viewer adds the owner's video to their own favourites from the row's popup
        Screen.row(Screen.view(home.getWindow().getDecorView(), "吉他弹唱现场")).findViewById(R.id.search_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.action_collect).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A one-element array lets the anonymous observer store a value that the wait below reads;
        // onFailure stores the message, so a failed request also ends the wait and then fails the
        // assertion.
        String[] isFav = new String[1];
        RequestUtils.isYouFav(RuntimeEnvironment.getApplication(), "lv06", new MyObserver<IsCollectBean>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(IsCollectBean data) {
                isFav[0] = data.getIs_fav();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                isFav[0] = msg;
            }
        });
        idleUntil(() -> isFav[0] != null);
        // An is_fav of "1" for the signed-in viewer proves the popup action favourited the video
        // for the viewer.
        assertEquals("1", isFav[0]);

        Screen.tab(home, "1订阅");
        // The favourites row must disappear, which shows that the tab replaced the list rather
        // than adding subscriptions below it.
        idleUntil(() -> shows(home, "音乐现场") && !shows(home, "吉他弹唱现场"));
    }

    @Test
    public void theNameItWasOpenedWithStaysWhenTheServerKnowsNoSuchUser() {
        YouHomePageActivity home = open("no-such-user", "小明");
        // The title is checked only after the error toast, so it is read after the server has
        // answered.
        idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", title(home));
    }
}
