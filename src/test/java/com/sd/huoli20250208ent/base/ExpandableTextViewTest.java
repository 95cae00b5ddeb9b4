package com.sd.huoli20250208ent.base;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.sd.huoli20250208ent.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The text that folds past three lines behind "...更多" and unfolds with "...收起". */
@RunWith(RobolectricTestRunner.class)
public class ExpandableTextViewTest {

    private ExpandableTextView show(String text) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableTextView view = new ExpandableTextView(activity, Robolectric.buildAttributeSet().build());
        view.setText(text);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Blank or very short first lines fold where the fourth line starts. */
    @Test
    public void shortFirstLinesFold() {
        assertEquals("...更多", show("\n\n\nabc").getText().toString());
        assertEquals("ab\nc...更多", show("ab\ncd\nef\ngh").getText().toString());
    }

    /** A tap on the label unfolds the text and leaves the host's own click listener in place. */
    @Test
    public void labelTapKeepsTheHostsListener() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            text.append('x');
        }
        ExpandableTextView view = show(text.toString());
        List<String> clicks = new ArrayList<>();
        view.setOnClickListener(v -> clicks.add("host"));
        Spanned collapsed = (Spanned) view.getText();
        collapsed.getSpans(0, collapsed.length(), ClickableSpan.class)[0].onClick(view);
        TestSupport.idleFor(50);
        assertEquals(text + "...收起", view.getText().toString());
        view.performClick();
        assertEquals(1, clicks.size());
    }
}
