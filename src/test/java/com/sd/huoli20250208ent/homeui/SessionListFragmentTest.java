/*
 * Tests SessionListFragment hosted in MainActivity against the test server. Two users message a
 * third, the fragment lists both sessions, and the search box in MainActivity's top indicator
 * filters them. A search is triggered both by a hardware Enter key pair and by the soft keyboard's
 * search action, and tapping a row must start ChatActivity for that row's peer.
 */
package com.sd.huoli20250208ent.homeui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.SessionItemBean;
import com.sd.messageui.MessageTests;
import com.sd.messageui.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionListFragmentTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    @Test
    public void sessionsAreSearchedByTheBoxTextAndARowOpensItsChat() {
        Users.User c = TestSupport.signIn("13966000041", "0");
        Users.User d = TestSupport.signIn("13966000042", "0");
        // The sessions below are expected for this last signed-in account; C and D each message it
        // once, so two sessions exist.
        Users.User me = TestSupport.signIn("13966000043", "0");
        MessageTests.post(c, "/msg/send", "target_uid", me.uid, "msg", "来自C", "msg_type", "1");
        MessageTests.post(d, "/msg/send", "target_uid", me.uid, "msg", "来自D", "msg_type", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionListFragment fragment = new SessionListFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rows = fragment.getView().findViewById(R.id.hot_grid_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // Sessions load asynchronously, so the test idles until both rows are in the adapter
        // before searching.
        TestSupport.idleUntil(() -> adapter.getData().size() == 2);

        EditText search = main.getTopIndicator(3).findViewById(R.id.edit);
        search.setText(c.get("username"));
        // Both down and up are dispatched, the pair a real Enter press delivers.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestSupport.idleUntil(() -> adapter.getData().size() == 1);
        android.view.View row = MessageTests.row(rows, 0);
        assertEquals("来自C", ((TextView) row.findViewById(R.id.last_msg)).getText().toString());

        row.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // EXTRA_USER holds a JSON string; the regex keeps only the digits of its uid field, so
        // text containing "uid":"42" yields 42.
        assertEquals(c.uid, chat.getStringExtra("EXTRA_USER").replaceAll(".*\"uid\":\"(\\d+)\".*", "$1"));

        // the soft keyboard's search key sends the action alone, with no key event
        search.setText(d.get("username"));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for D's message, not just for one row, proves the list was reloaded for the new
        // search rather than still showing C's result.
        TestSupport.idleUntil(() -> adapter.getData().size() == 1 && "来自D".equals(((SessionItemBean) adapter.getData().get(0)).getNew_msg()));
    }
}
