/*
 * Checks the two banner forms of PushMessageDialogActivity. The static start methods only queue an
 * intent on the application, and started() builds the activity from that intent, so each test
 * calls start first. The message form shows the text, hides the receive button, opens the sender's
 * PersonalCenterActivity on a tap and finishes on close. The gift form shows the count, hides
 * close and finishes on its own.
 */
package com.sd.wsmanager;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.interact.PersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageDialogActivityTest {

    /**
     * Takes the intent queued by the last start call; setup() runs the activity through its
     * lifecycle so its views can be found.
     */
    private PushMessageDialogActivity started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PushMessageDialogActivity.class, intent).setup().get();
    }

    @Test
    public void messageBannerShowsTheTextAndATapOpensTheSender() {
        // The six-argument start gives the message form.
        PushMessageDialogActivity.start(RuntimeEnvironment.getApplication(), "1234", null, "来看看我的新视频", null, true);
        PushMessageDialogActivity banner = started();
        assertEquals("来看看我的新视频", ((TextView) banner.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, banner.findViewById(R.id.receive).getVisibility());
        banner.findViewById(R.id.container).performClick();
        Intent profile = shadowOf(banner).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        banner.findViewById(R.id.close).performClick();
        assertTrue(banner.isFinishing());
    }

    @Test
    public void giftBannerShowsTheCountAndClosesItselfAfterThreeSeconds() {
        // The two-argument start gives the gift form, and "3" is shown as the count after a ✖️
        // mark.
        PushMessageDialogActivity.start(RuntimeEnvironment.getApplication(), "7", "3");
        PushMessageDialogActivity banner = started();
        assertEquals("✖️3", ((TextView) banner.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.receive).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.close).getVisibility());
        // Running the looper for 3100 ms goes just past the three-second auto close.
        TestSupport.idleFor(3100);
        assertTrue(banner.isFinishing());
    }
}
