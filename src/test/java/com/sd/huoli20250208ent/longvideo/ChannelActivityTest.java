/*
 * Robolectric tests of the channel screen against the test server, with a fresh account signed in
 * before each test. The channel helper opens the UCdance channel under its display name. The tests
 * then wait on video titles and on which of the sub and unsub views is shown. The second test
 * swaps the server's channel-list route for one that leaves out the videos, and puts the previous
 * handler back in finally.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Intent;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

import static com.sd.huoli20250208ent.TestSupport.idleUntil;
import static com.sd.huoli20250208ent.longvideo.Screen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A channel's videos, subscribing and unsubscribing, and the latest subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        // Subscribing needs a signed-in user.
        TestSupport.signIn("13900000421", "0");
    }

    private static ChannelActivity channel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("channel_id", "UCdance").putExtra("channel_name", "舞蹈教室");
        return Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
    }

    @Test
    public void subscribeToAChannelAndFindItAmongTheSubscriptions() {
        ChannelActivity channel = channel();
        // Both the first video and the subscribe button must be shown before the click.
        idleUntil(() -> shows(channel, "街舞入门第一课") && channel.findViewById(R.id.sub).isShown());
        assertTrue(shows(channel, "古典舞身韵练习"));
        channel.findViewById(R.id.sub).performClick();
        // The unsub view takes the place of sub once the server has the subscription.
        idleUntil(() -> channel.findViewById(R.id.unsub).isShown());

        YouSubActivity subs = Robolectric.buildActivity(YouSubActivity.class).setup().get();
        idleUntil(() -> shows(subs, "舞蹈教室"));
        // The subscriptions screen lists the channel by name, and its row opens the channel by its
        // id.
        Screen.clickRow(subs, "舞蹈教室");
        assertEquals("UCdance", shadowOf(subs).getNextStartedActivity().getStringExtra("channel_id"));

        channel.findViewById(R.id.unsub).performClick();
        idleUntil(() -> channel.findViewById(R.id.sub).isShown());
        // The unsubscribe holds beyond this screen: a newly opened channel shows sub again.
        ChannelActivity again = channel();
        idleUntil(() -> again.findViewById(R.id.sub).isShown());
    }

    @Test
    public void aChannelWhoseVideoListIsLeftOutShowsItHasNone() {
        // route returns the handler it replaces; it is kept so finally can restore the usual list
        // for later tests.
        ApiServer.Handler videos = TestSupport.server().route("/you_channel/getList", call -> {
            // A reply with is_end and channel info but no video list.
            Map<String, Object> data = new HashMap<>();
            data.put("is_end", "1");
            data.put("channel_info", Collections.singletonMap("id", "UCdance"));
            return data;
        });
        try {
            // The screen has to show its no-videos text instead of crashing on the absent list.
            Screen.withoutCrash(() -> {
                ChannelActivity channel = channel();
                idleUntil(() -> shows(channel, "该频道未发布视频"));
            });
        } finally {
            TestSupport.server().route("/you_channel/getList", videos);
        }
    }
}
