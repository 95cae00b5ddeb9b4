/*
 * Starts BrowserActivity with a URL as the Intent's data and checks that its page loaded that URL.
 */
package com.sd.huoli20250208ent.browser;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** BrowserActivity shows the page of the Intent's data, as HotFragment's banner opens it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void loadsTheUrlOfTheIntentData() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .setData(Uri.parse("https://live.example/room/7"));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // The page is taken as the first child of the activity's content frame; the cast fails if
        // the activity puts anything else there.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView shadow records the last URL passed to it, so no page is fetched.
        assertEquals("https://live.example/room/7", shadowOf(page).getLastLoadedUrl());
    }
}
