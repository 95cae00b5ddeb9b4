/*
 * Sends messages through the test server and checks the session list and chat history that
 * MessageListActivity and ChatActivity build from them. The first test fills 31 sessions to check
 * paging by 30; the second has user a send b a text and then a picked image, signs in as b, opens
 * the list from the drawer and follows a session into its history and the full photo.
 * TestSupport.signIn and signInAs change who is signed in, so the screens built after each call
 * act as that user.
 */
package com.sd.huoli20250208ent.homeui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.messageui.MessageTests;
import com.sd.messageui.activity.ChatActivity;
import com.sd.messageui.activity.PhotoActivity;
import com.sd.messageui.adapter.ChatAdapter;
import com.sd.messageui.bean.MsgSendStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    @Test
    public void sessionsComeInPagesOfThirtyLoadedAtTheEndOfTheList() {
        Users.User me = TestSupport.signIn("13966000019", "0");
        // 31 senders, phones 13966000150 to 13966000180, each send me one text message, one more
        // than a page.
        for (int i = 0; i < 31; i++) {
            Users.User sender = TestSupport.server().users.create("139660001" + (50 + i), "secret");
            MessageTests.post(sender, "/msg/send", "target_uid", me.uid, "msg", "第" + i + "条", "msg_type", "1");
        }
        MessageListActivity sessions = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView rows = sessions.findViewById(R.id.message_type_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // The first page holds 30 sessions; the newest, 第30条, is at the top.
        TestSupport.idleUntil(() -> adapter.getData().size() == 30);
        assertEquals("第30条", ((TextView) MessageTests.row(rows, 0).findViewById(R.id.last_msg)).getText().toString());
        // Asking for row 30, one past the first page, is what leads to the next page loading, as
        // the wait below shows.
        MessageTests.row(rows, 30);
        TestSupport.idleUntil(() -> adapter.getData().size() == 31);
        // The second page adds the last and oldest session, 第0条, making 31.
        assertEquals("第0条", ((TextView) MessageTests.row(rows, 30).findViewById(R.id.last_msg)).getText().toString());
        assertEquals(31, adapter.getItemCount());
    }

    @Test
    public void textAndImageFromAShowAsOneUnreadSessionOfBWhoseHistoryHoldsBoth() throws IOException {
        Users.User b = TestSupport.signIn("13966000012", "0");
        // a signs in last, so a is the sender in the chat opened with b.
        Users.User a = TestSupport.signIn("13966000011", "0");
        ChatActivity chat = MessageTests.openChat(b);
        ChatAdapter sent = (ChatAdapter) ((RecyclerView) chat.findViewById(R.id.rv_chat_list)).getAdapter();
        ((EditText) chat.findViewById(R.id.et_content)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.idleUntil(() -> sent.getItem(0).getSentStatus() == MsgSendStatus.SENT);
        // A 40 by 40 PNG written to external storage is the photo handed back from the picker.
        File image = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.ivAdd).performClick();
        chat.findViewById(R.id.rlPhoto).performClick();
        // The photo entry starts the picker for a result; the test answers it with the written
        // file in the picker library's result extra.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // Waits until both the text and the image are marked sent.
        TestSupport.idleUntil(() -> sent.getData().size() == 2 && sent.getItem(1).getSentStatus() == MsgSendStatus.SENT);

        TestSupport.signInAs(b);
        // Storage permission is granted before the main screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_message).performClick();
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MessageListActivity sessions = controller.get();
        RecyclerView rows = sessions.findViewById(R.id.message_type_list);
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() >= 1);
        View row = MessageTests.row(rows, 0);
        assertEquals(a.get("username"), ((TextView) row.findViewById(R.id.target_user_name)).getText().toString());
        // The image was sent last, so the session's last message reads [图片], and both unread
        // messages count: 2.
        assertEquals("[图片]", ((TextView) row.findViewById(R.id.last_msg)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.corner_red_dot)).getText().toString());

        row.performClick();
        ChatActivity history = Robolectric.buildActivity(ChatActivity.class, shadowOf(sessions).getNextStartedActivity()).setup().get();
        RecyclerView messages = history.findViewById(R.id.rv_chat_list);
        TestSupport.idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals("你好", ((TextView) MessageTests.row(messages, 0).findViewById(R.id.chat_item_content_text)).getText().toString());
        View photo = MessageTests.row(messages, 1).findViewById(R.id.bivPic);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // Earlier launches are cleared so the next started activity can only come from the photo
        // click.
        shadowOf(history).clearNextStartedActivities();
        photo.performClick();
        TestSupport.idleUntil(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent full = shadowOf(history).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), full.getComponent().getClassName());
        // The photo screen gets a path to a non-empty file holding the image.
        assertTrue(new File(full.getStringArrayListExtra("images").get(0)).length() > 0);

        // Resuming the list reloads it; once the history has been opened the unread dot must be
        // hidden.
        controller.pause().resume();
        TestSupport.idleUntil(() -> MessageTests.row(rows, 0).findViewById(R.id.corner_red_dot).getVisibility() == View.GONE);
    }
}
