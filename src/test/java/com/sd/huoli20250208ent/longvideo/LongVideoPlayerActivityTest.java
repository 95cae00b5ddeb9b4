/*
 * Robolectric tests for the long-video player, each starting it as a list would through
 * Downloads.player. The tests check: the member gate for signed-out users and users signed in with
 * "0"; that a member's separate video and audio streams are fetched through the shared
 * HttpProxyCacheServer; that a long viewing is reported when the player closes; that the favourite
 * icon follows the server; that related videos load more and open the player; and which play line
 * is marked current. Where the server records something, the test polls the server's lists through
 * Downloads.post, because the app sends its requests asynchronously.
 */
package com.sd.huoli20250208ent.longvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.homeui.MemberActivity;
import com.sd.huoli20250208ent.playerui.VideoCacheManager;
import com.sd.huoli20250208ent.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.Users;

import static com.sd.huoli20250208ent.TestSupport.idleUntil;
import static com.sd.huoli20250208ent.longvideo.Downloads.dialog;
import static com.sd.huoli20250208ent.longvideo.Downloads.post;
import static com.sd.huoli20250208ent.longvideo.Downloads.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long-video player: its member gate, the two streams, favourite, related videos, play lines. */
@RunWith(RobolectricTestRunner.class)
public class LongVideoPlayerActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        // Clears the download folder and manager here too, because the player and its download
        // sheet share them with LongVideoDownloadViewTest.
        Downloads.clean();
    }

    @Test
    public void nonMembersMeetTheGateAndClosingItEndsThePlayer() {
        LongVideoPlayerActivity player = Downloads.player("lv01", "街舞入门第一课", "UCdance").get();
        // With nobody signed in, the gate dialog's OK button reads "去登录" and leads to
        // LoginActivity.
        assertEquals("只有会员才能观看", ((TextView) dialog().findViewById(R.id.content)).getText().toString());
        assertEquals("去登录", ((TextView) dialog().findViewById(R.id.ok)).getText().toString());
        dialog().findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // Signing in with level "0" still meets the gate, but its OK button now opens
        // MemberActivity instead of the login.
        TestSupport.signIn("13900000501", "0");
        LongVideoPlayerActivity again = Downloads.player("lv01", "街舞入门第一课", "UCdance").get();
        dialog().findViewById(R.id.ok).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        dialog().findViewById(R.id.close).performClick();
        // Closing the gate finishes the player, so a non-member never reaches playback.
        assertTrue(again.isFinishing());
    }

    @Test
    public void aMemberGetsBothStreamsThroughTheCacheAndLongWatchingIsRecorded() throws Exception {
        TestSupport.signIn("13900000502", "1");
        ActivityController<LongVideoPlayerActivity> controller = Downloads.player("lv02", "爵士舞基础律动", "UCdance");
        LongVideoPlayerActivity player = controller.get();
        // Both stream URLs are built from the server's /you_host/ path with an empty host
        // parameter; 247 is the video format and 18 the audio format.
        String host = TestSupport.server().url() + "/you_host/";
        HttpProxyCacheServer cache = VideoCacheManager.getProxy(RuntimeEnvironment.getApplication());
        idleUntil(() -> cache.isCached(host + "frame?video_id=lv02&format_id=247&host=")
                && cache.isCached(host + "audio?video_id=lv02&format_id=18&host="));
        // The ExoPlayer instance is read from the private "player" field, because the test has no
        // other way to reach it.
        SimpleExoPlayer exo = ReflectionHelpers.getField(player, "player");
        // A positive duration shows the player prepared the streams served from the cache.
        idleUntil(() -> exo.getDuration() > 0);

        // watched for over ten minutes, then closed
        ReflectionHelpers.setField(player, "startTime", System.currentTimeMillis() - 601_000L);
        // startTime set 601,000 ms back is 10 min 1 s of watching, just over ten minutes; pausing,
        // stopping and destroying runs the close path, after which lv02 must appear in the
        // server's latest-played list.
        controller.pause().stop().destroy();
        idleUntil(() -> {
            try {
                return post("/you_new_play/getList", "page=1&limit=30").contains("\"video_id\":\"lv02\"");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theFavouriteButtonFollowsAndTogglesTheServersFavourite() throws Exception {
        Users.User user = TestSupport.signIn("13900000503", "1");
        // The favourite is made on the server before the player opens, so the icon must start
        // highlighted.
        Screen.favourite("lv03", "古典舞身韵练习", "UCdance");
        LongVideoPlayerActivity player = Downloads.player("lv03", "古典舞身韵练习", "UCdance").get();
        ImageView collect = player.findViewById(R.id.player_collect);
        // getCreatedFromResId tells which mipmap the icon's drawable came from, which is how its
        // on and off states are told apart.
        idleUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.player_collect_highlight);
        collect.performClick();
        idleUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.player_collect);
        // Each toggle is checked on the server as well: is_fav "0" after the first tap and "1"
        // after the second.
        assertTrue(post("/you_fav/isFav", "video_id=lv03&auth_code=" + user.authCode).contains("\"is_fav\":\"0\""));
        collect.performClick();
        idleUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.player_collect_highlight);
        assertTrue(post("/you_fav/isFav", "video_id=lv03&auth_code=" + user.authCode).contains("\"is_fav\":\"1\""));
    }

    @Test
    public void relatedVideosListTheChannelFirstLoadMoreAndOpenInThePlayer() {
        TestSupport.signIn("13900000504", "1");
        LongVideoPlayerActivity player = Downloads.player("lv01", "街舞入门第一课", "UCdance").get();
        player.findViewById(R.id.more).performClick();
        View related = dialog();
        idleUntil(() -> Screen.texts(related).contains("爵士舞基础律动"));
        SearchResultView list = related.findViewById(R.id.list_container);
        // The first related video is lv02's title from the same channel UCdance as lv01, so the
        // channel's videos are listed first.
        assertEquals("爵士舞基础律动", list.adapter.getData().get(0).getTitle());
        Screen.scrollToEnd(related.findViewById(R.id.hot_grid_view));
        // Scrolling to the last row starts load-more; the count passing ten is taken as the sign
        // that further rows were appended.
        idleUntil(() -> list.adapter.getData().size() > 10);

        // Scrolling again brings the late row on screen, since row() finds only views that are
        // shown inside the window.
        Screen.scrollToEnd(related.findViewById(R.id.hot_grid_view));
        row(related, "星空银河延时").performClick();
        assertEquals("dl-sky-02", shadowOf(player).getNextStartedActivity().getStringExtra("videoId"));
    }

    @Test
    public void thePickedPlayLineIsMarkedCurrent() {
        TestSupport.signIn("13900000505", "1");
        LongVideoPlayerActivity player = Downloads.player("lv04", "广场舞精选串烧", "UCdance").get();
        player.findViewById(R.id.player_switch).performClick();
        View lines = dialog();
        idleUntil(() -> Screen.texts(lines).contains("线路二"));
        // Before any switch, "默认线路" is labelled "当前" and every other line "切换".
        assertEquals("当前", state(lines, "默认线路"));
        assertEquals("切换", state(lines, "线路二"));
        row(lines, "线路二").performClick();
        TestSupport.idleFor(50);
        // Picking a line closes the dialog.
        assertTrue(!lines.isShown());

        player.findViewById(R.id.player_switch).performClick();
        TestSupport.idleFor(50);
        // The lines view captured earlier is read again, so the check relies on the reopened
        // dialog showing that same view, now with the current label on "线路二".
        assertEquals("切换", state(lines, "默认线路"));
        assertEquals("当前", state(lines, "线路二"));
    }

    private static String state(View lines, String line) {
        // The switch_server label of a play-line row, which reads "当前" or "切换".
        return ((TextView) row(lines, line).findViewById(R.id.switch_server)).getText().toString();
    }
}
