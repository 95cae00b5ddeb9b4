/*
 * Builds a PullRefreshLayout from the hot list's layout, gives it the pull header and a listener
 * that logs each callback into calls, then drags it and checks the callbacks and where the grid
 * settles. Each test calls layout() once, pulls through Screens.pull, waits 300 ms and then reads
 * the grid's top through settledTop. A pull of three header heights must report distance, enable
 * the refresh and refresh, leaving the grid one header height down. A pull of exactly one header
 * height must spring back to 0 without refreshing.
 */
package com.sd.huoli20250208ent.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.sd.huoli20250208ent.Screens.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pull-to-refresh container of every list: a pull past the header's height refreshes. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {

    /**
     * Callback names in the order they arrive; JUnit makes a new instance for each test, so the
     * list starts empty in each.
     */
    private final List<String> calls = new ArrayList<>();

    private PullRefreshLayout layout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The root of fragment_hot must be a PullRefreshLayout or this cast throws; inflating with
        // no parent leaves it unattached, so the test drives measure and layout itself.
        PullRefreshLayout layout = (PullRefreshLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_hot, null);
        layout.setHeaderView(LayoutInflater.from(activity).inflate(R.layout.pull_down_refresh_header, null));
        layout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onPullDistance(int distance) {
                calls.add("distance");
            }

            @Override
            public void onPullEnable(boolean enable) {
                calls.add("enable " + enable);
            }
        });
        // Fixed 480 by 800 bounds; without a measure and layout pass the children have no size for
        // the pull to move.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        return layout;
    }

    /** Where the list sits once the spring animation has ended: under the header, or at the top. */
    private int settledTop(PullRefreshLayout layout) {
        // A fresh measure and layout pass makes the grid's top reflect the offset the layout ended
        // with before it is read from hot_grid_view.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        return layout.findViewById(R.id.hot_grid_view).getTop();
    }

    @Test
    public void pullPastTheHeaderRefreshes() {
        PullRefreshLayout layout = layout();
        int header = layout.getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
        // Three header heights is well past the threshold, so the release must start a refresh.
        pull(layout, header * 3);
        TestSupport.idleFor(300);
        assertTrue(calls.contains("distance"));
        assertTrue(calls.contains("enable true"));
        assertTrue(calls.contains("refresh"));
        // A refreshing layout holds the grid just under the header, so its top equals the header
        // height in pixels.
        assertEquals(header, settledTop(layout));
    }

    @Test
    public void shortPullSpringsBackWithoutRefreshing() {
        PullRefreshLayout layout = layout();
        int header = layout.getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
        // A pull of exactly one header height is not past it, so it counts as short here.
        pull(layout, header);
        TestSupport.idleFor(300);
        assertTrue(calls.contains("distance"));
        assertTrue(!calls.contains("refresh"));
        // Without a refresh the grid springs all the way back to the top.
        assertEquals(0, settledTop(layout));
    }
}
