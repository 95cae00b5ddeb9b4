/*
 * Checks that highlighting an empty keyword in a RichTextBuilder adds no spans at all.
 */
package com.sd.huoli20250208ent.homeui;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RichTextBuilderTest {

    @Test
    public void aBlankKeywordHighlightsNothing() {
        int[] asked = {0};
        RichTextBuilder text = new RichTextBuilder("搜索结果");
        text.highlightAll("", () -> {
            // An empty keyword matches at every index, so a search that never advances would keep
            // asking for spans; past 100 calls this ends the test instead of hanging.
            if (++asked[0] > 100) {
                throw new AssertionError("the search never ends");
            }
            return new StyleSpan(Typeface.BOLD);
        });
        assertEquals(0, text.getSpans(0, text.length(), Object.class).length);
    }
}
