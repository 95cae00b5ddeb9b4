/*
 * Covers IndexVideoActivity, the single-video player, and the CollectListFragment row that opens
 * it. open() starts the screen for seeded video 31 from the test server the way
 * IndexVideoActivity.start does, then waits until playback runs. Each test signs in as a member or
 * non-member and checks the preview limit, the speed choice, favouriting or the download gate,
 * reading dialogs through dialogText().
 */
package com.sd.huoli20250208ent.indexvideo;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-video screen and the collection list that opens it. */
@RunWith(RobolectricTestRunner.class)
public class IndexVideoActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    /** Starts the screen for seeded index video 31 as IndexVideoActivity.start asks for it. */
    private static IndexVideoActivity open() {
        // The media file for video 31 is served by the test server at this path.
        String url = TestSupport.server().url() + "/sv/video/i31.mp4";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start records its intent on the host, and the activity is built from that intent so its
        // extras arrive as the app sends them.
        IndexVideoActivity.start(host, "31", url, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        IndexVideoActivity activity = Robolectric.buildActivity(IndexVideoActivity.class, intent).setup().get();
        VideoView player = activity.findViewById(R.id.player);
        TestSupport.idleUntil(player::isPlaying);
        // A short extra idle lets playback settle after isPlaying first turns true.
        TestSupport.idleFor(200);
        return activity;
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void nonMemberIsStoppedAfterTheTenSecondPreview() {
        TestSupport.signIn("13800000021", "0");
        IndexVideoActivity activity = open();
        VideoView player = activity.findViewById(R.id.player);
        // Playback is still on about 9.2 s after it began and off by about 12.2 s, which brackets
        // the ten-second preview cut for a non-member.
        TestSupport.idleFor(9000);
        assertTrue(player.isPlaying());
        TestSupport.idleFor(3000);
        assertFalse(player.isPlaying());
        assertEquals("只有会员才能观看", dialogText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void memberWatchesOnAndPicksASpeed() {
        TestSupport.signIn("13800000022", "1");
        IndexVideoActivity activity = open();
        VideoView player = activity.findViewById(R.id.player);
        activity.findViewById(R.id.player_home).performClick();
        View layer = activity.findViewById(R.id.speed_layer);
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speed_1_0_img).getVisibility());
        activity.findViewById(R.id.speed_2_0_btn).performClick();
        assertEquals(View.GONE, layer.getVisibility());
        long before = player.getCurrentPosition();
        TestSupport.idleFor(12000);
        assertTrue(player.isPlaying());
        // At 2.0x, 12000 ms of idling plays about 24000 ms of video; expecting 23000 leaves one
        // second of slack for timing.
        assertTrue(player.getCurrentPosition() - before >= 23000);
        activity.findViewById(R.id.player_home).performClick();
        // Reopening the picker marks the chosen speed and clears the old mark.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speed_2_0_img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.speed_1_0_img).getVisibility());
    }

    @Test
    public void favouriteAndUnfavourite() {
        Users.User user = TestSupport.signIn("13800000023", "0");
        IndexVideoActivity activity = open();
        ImageView collect = activity.findViewById(R.id.player_collect);
        collect.performClick();
        TestSupport.idleUntil(() -> icon(collect) == R.mipmap.player_collect_highlight);
        // The server's favourites for the user hold exactly video 31 after the first click and are
        // empty after the second.
        assertEquals("[31]", TestSupport.server().shortVideos.indexFavsOf(user.uid).toString());
        collect.performClick();
        TestSupport.idleUntil(() -> icon(collect) == R.mipmap.player_collect);
        assertTrue(TestSupport.server().shortVideos.indexFavsOf(user.uid).isEmpty());
    }

    /**
     * Returns the resource id the image's drawable was created from, so icons are compared by
     * resource rather than by pixels.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadAsksForMembership() {
        TestSupport.signIn("13800000024", "0");
        IndexVideoActivity activity = open();
        activity.findViewById(R.id.player_download).performClick();
        assertEquals("只有会员才能下载视频", dialogText());
    }

    @Test
    public void collectionRowOfAnIndexVideoOpensTheSingleVideoScreen() {
        Users.User user = TestSupport.signIn("13800000025", "1");
        // The favourite is added straight into the server's data, so the list has one row without
        // going through the player.
        TestSupport.server().shortVideos.indexFavsOf(user.uid).add("32");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CollectListFragment list = new CollectListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        TestSupport.idleUntil(() -> list.adapter.getData().size() == 1);
        RecyclerView rows = list.getView().findViewById(R.id.hot_grid_view);
        // A row's view holder exists only after the RecyclerView lays it out, which can lag behind
        // the adapter data.
        TestSupport.idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(IndexVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("32", intent.getStringExtra("videoId"));
        assertTrue(intent.getStringExtra("url").endsWith("/sv/video/i32.mp4"));
    }
}
