/*
 * Hosts a HotFragment2 in a bare FragmentActivity and checks its rows against the test server's
 * dynamic feed. show() adds the fragment with commitNow, so its view exists at once, then waits
 * for the three items, the banner and a bound row at adapter position 1 before returning. Because
 * the banner header takes position 0, the item at data index i sits at adapter position i + 1.
 */
package com.sd.huoli20250208ent.homeui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.DynamicItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dynamic feed, which works when hosted though nothing in the app hosts it. */
@RunWith(RobolectricTestRunner.class)
public class HotFragment2Test {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    private static HotFragment2 show(FragmentActivity host) {
        HotFragment2 feed = new HotFragment2();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // The feed loads asynchronously; this wait ends once all 3 items are in and the banner
        // header is attached.
        TestSupport.idleUntil(() -> feed.dynamicAdapter.getData().size() == 3 && feed.getView().findViewById(R.id.banner) != null);
        RecyclerView rows = feed.getView().findViewById(R.id.hot_grid_view);
        TestSupport.idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        return feed;
    }

    @Test
    public void showsTheFeedUnderItsBannerAndOpensTheProfile() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView rows = show(host).getView().findViewById(R.id.hot_grid_view);
        // position 0 is the banner header
        TextView name = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_name);
        assertEquals("小美", name.getText().toString());
        TextView online = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.online);
        assertEquals("在线", online.getText().toString());
        // Clicking a row starts PersonalCenterActivity.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertTrue(profile.getComponent().getClassName().endsWith("PersonalCenterActivity"));
    }

    @Test
    public void aReusedRowShowsOnlyItsNewItemsTagsPlaceAndMessageType() {
        HotFragment2 feed = show(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        RecyclerView rows = feed.getView().findViewById(R.id.hot_grid_view);
        // The holder still carries the views set for 小美, which the rebind below must overwrite.
        BaseViewHolder row = (BaseViewHolder) rows.findViewHolderForAdapterPosition(1); // 小美: two tags, a video icon
        // Data index 1 is the second item; with the header at 0 it binds at adapter position 2, as
        // the next calls do.
        DynamicItemBean ajie = feed.dynamicAdapter.getItem(1); // one tag, another message type
        // With no city, the location falls back to the province, as the assertion on location
        // shows.
        ajie.setCity(null);
        feed.dynamicAdapter.bindViewHolder(row, 2);
        assertEquals(View.GONE, row.getView(R.id.tag2).getVisibility());
        assertNull(((ImageView) row.getView(R.id.message_type)).getDrawable());
        assertEquals(ajie.getProvince(), ((TextView) row.getView(R.id.location)).getText().toString());

        ajie.setProvince(null);
        feed.dynamicAdapter.bindViewHolder(row, 2);
        // With neither city nor province the location view is hidden rather than left showing the
        // previous text.
        assertEquals(View.GONE, row.getView(R.id.location).getVisibility());
    }
}
