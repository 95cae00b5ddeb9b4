/*
 * Checks the video editor's frame strips and its player controller inside Robolectric, against the
 * local server replacement. setUp puts one horizontal RecyclerView into a plain activity, and each
 * test sets a thumbnail adapter on it over three frame images served by that server. Item views
 * are read back through cell, which forces a measure and layout first. The first test also plays a
 * clip through a VideoView carrying VideoEditController and reads the positions it logs under the
 * tag "mamz". The second test moves CoverThumbAdapter's selection between frames.
 */
package com.jaltelio.videoeditor;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;
import com.jaltelio.videoeditor.adapter.CoverThumbAdapter;
import com.jaltelio.videoeditor.adapter.ThumbAdapter;
import com.jaltelio.videoeditor.model.VideoEditInfo;
import com.jaltelio.videoeditor.ui.activity.VideoEditController;
import com.sd.huoli20250208ent.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video editor part: the frame strips and the cover picker, and the controller on the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {

    private Activity activity;
    private RecyclerView strip;

    @Before
    public void setUp() {
        TestSupport.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        strip = new RecyclerView(activity);
        // A horizontal layout manager lines the frames up in one row, which cell then lays out at
        // 480 by 100 pixels.
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.setContentView(strip);
    }

    private List<VideoEditInfo> frames() {
        List<VideoEditInfo> frames = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            VideoEditInfo info = new VideoEditInfo();
            // Each frame path points at the server's /sv/cover/frameN.png for N from 1 to 3, so
            // the adapters load real images over HTTP.
            info.path = TestSupport.server().url() + "/sv/cover/frame" + i + ".png";
            frames.add(info);
        }
        return frames;
    }

    /**
     * Measures and lays out the strip at exactly 480 by 100 on every call, so view holders reflect
     * the adapter's latest binding. It then returns the view with the given id inside the item at
     * that position. The position must fit in the 480-pixel row, or the view holder lookup finds
     * nothing: 3 frames at 77 pixels take 231, and 3 at 60 take 180.
     */
    private View cell(int position, int id) {
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 100);
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void stripShowsFramesAndControllerReportsThePlayPosition() {
        strip.setAdapter(new ThumbAdapter(activity, 77, frames()));
        // The 77 passed to the constructor becomes each thumb's layout width; the check looks at
        // the last of the three items.
        assertEquals(77, cell(2, R.id.thumb).getLayoutParams().width);
        // Waits until the first frame's image has come back from the server and been set on its
        // ImageView.
        TestSupport.idleUntil(() -> ((android.widget.ImageView) cell(0, R.id.thumb)).getDrawable() != null);

        VideoView player = new VideoView(activity);
        player.setVideoController(new VideoEditController(activity));
        player.setUrl(TestSupport.server().url() + "/sv/video/clip.mp4");
        // The log is cleared just before playback starts, so only messages from this run are
        // counted.
        ShadowLog.clear();
        player.start();
        TestSupport.idleUntil(player::isPlaying);
        // Advances the main looper's clock by 1.5 s so the controller's repeated position updates
        // get to run.
        TestSupport.idleFor(1500);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("mamz");
        assertTrue(logs.size() >= 2);
        // The last message has the form "currentposition=N"; stripping the prefix leaves N in
        // milliseconds. After 1500 ms of play, N must be at least 1000 and no more than the
        // player's own position.
        int last = Integer.parseInt(logs.get(logs.size() - 1).msg.replace("currentposition=", ""));
        assertTrue(last >= 1000 && last <= player.getCurrentPosition());
    }

    @Test
    public void coverPickerHighlightsOnlyTheChosenFrame() {
        CoverThumbAdapter adapter = new CoverThumbAdapter(activity, 60, frames());
        strip.setAdapter(adapter);
        for (int i = 0; i < 3; i++) {
            // Before any selection, every item hides its select view and sizes not_select to the
            // 60 pixels given to the adapter.
            assertEquals(View.GONE, cell(i, R.id.select).getVisibility());
            assertEquals(60, cell(i, R.id.not_select).getLayoutParams().width);
        }
        adapter.setSelectedItem(1);
        assertEquals(View.VISIBLE, cell(1, R.id.select).getVisibility());
        assertEquals(View.GONE, cell(1, R.id.not_select).getVisibility());
        // Moving the selection from 1 to 2 must restore item 1 to its unselected look, so at most
        // one frame is highlighted.
        adapter.setSelectedItem(2);
        assertEquals(View.GONE, cell(1, R.id.select).getVisibility());
        assertEquals(View.VISIBLE, cell(1, R.id.not_select).getVisibility());
        assertEquals(View.VISIBLE, cell(2, R.id.select).getVisibility());
    }
}
