/*
 * Runs the chat screen between two users on the local API server. The app acts as user a, while
 * user b's side is reached by posting forms straight to the server. Each message test sends one
 * kind of message (text with emoji, video, voice or file) and waits until the last row is marked
 * sent. It then checks b's server history for the type code and content, and checks the row's
 * behaviour. Other tests cover the feedback chat from the wallet, a refused blank message, and
 * history paging by thirty.
 */
package com.sd.messageui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.homeui.WalletActivity;
import com.sd.huoli20250208ent.utils.StoragePaths;
import com.sd.messageui.MessageTests;
import com.sd.messageui.adapter.ChatAdapter;
import com.sd.messageui.bean.MsgSendStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ApiServer;
import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * a is the app's signed-in user and b the chat partner; these fields and the screen views
     * below are rebuilt in setUp for each test.
     */
    private Users.User a;
    private Users.User b;
    private ChatActivity chat;
    private RecyclerView list;
    private ChatAdapter adapter;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        b = TestSupport.signIn("13966000002", "0");
        // Signing a in last makes a the app's user, so the chat opened next is a talking to b.
        a = TestSupport.signIn("13966000001", "0");
        chat = MessageTests.openChat(b);
        list = chat.findViewById(R.id.rv_chat_list);
        adapter = (ChatAdapter) list.getAdapter();
    }

    /** What the other user's history (on the server) holds, oldest first. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> history() {
        // Reads b's history with the session id the chat was opened with, an empty mid, page 0 and
        // limit 30.
        Map<String, Object> data = (Map<String, Object>) MessageTests.post(b, "/msg/getList",
                "sid", chat.getIntent().getStringExtra("EXTRA_SESSION_ID"), "mid", "", "page", "0", "limit", "30").get("data");
        return (List<Map<String, Object>>) data.get("list");
    }

    private void awaitSent(int count) {
        // Waits for both the row count and the last row's status, because a row can be in the
        // adapter before its send is confirmed.
        TestSupport.idleUntil(() -> adapter.getData().size() == count
                && adapter.getItem(count - 1).getSentStatus() == MsgSendStatus.SENT);
    }

    private static File file(String name, int bytes) throws IOException {
        // Writes a file of zero bytes of the given size to external storage, where the pickers and
        // upload code read it.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** The picker that the tap opened answers with this file. */
    private void pick(String path) {
        // The tap must have started an activity for a result; replying with a one-item LocalMedia
        // list answers it with the given path.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackInTheWalletIsAChatWithTheServiceAccount() {
        // The wallet's suggestion entry opens a chat titled with the feedback label.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.suggestion).performClick();
        ChatActivity feedback = Robolectric.buildActivity(ChatActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.toolbar_title)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望多些电影");
        feedback.findViewById(R.id.btn_send).performClick();
        ChatAdapter sent = (ChatAdapter) ((RecyclerView) feedback.findViewById(R.id.rv_chat_list)).getAdapter();
        TestSupport.idleUntil(() -> sent.getItem(0).getSentStatus() == MsgSendStatus.SENT);

        // a's session list must show the feedback account as the target, with the sent text as its
        // newest message.
        Map<String, Object> data = (Map<String, Object>) MessageTests.post(a, "/msg/sessionList", "page", "1", "limit", "30").get("data");
        Map<String, Object> session = ((List<Map<String, Object>>) data.get("list")).get(0);
        assertEquals("意见反馈", ((Map<String, Object>) session.get("target")).get("username"));
        assertEquals("希望多些电影", session.get("new_msg"));
    }

    @Test
    public void emojiTextIsSentAndALongPressCopiesIt() {
        chat.findViewById(R.id.ivEmo).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rlEmotion).getVisibility());
        GridView emojis = (GridView) ((ViewGroup) chat.findViewById(R.id.rlEmotion)).getChildAt(0);
        // Clicking the first grid item inserts its emoji into the input before the typed text is
        // appended.
        emojis.performItemClick(null, 0, 0);
        ((EditText) chat.findViewById(R.id.et_content)).append(" 在吗");
        chat.findViewById(R.id.btn_send).performClick();
        awaitSent(1);

        assertEquals("\uD83D\uDE00 在吗", history().get(0).get("msg"));
        assertEquals("1", history().get(0).get("type"));
        // A long press on the row copies its text to the clipboard and shows the copied toast.
        MessageTests.row(list, 0).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("\uD83D\uDE00 在吗", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoIsUploadedAndSentWithItsDurationThenPlays() throws IOException {
        File video = file("clip.mp4", 2048);
        // The shadow retriever reports 5000 ms for this path, which the message carries in whole
        // seconds: 5000 / 1000 = 5.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        chat.findViewById(R.id.ivAdd).performClick();
        // The add panel's video entry opens the media picker for a result.
        chat.findViewById(R.id.rlVideo).performClick();
        pick(video.getPath());
        awaitSent(1);

        Map<String, Object> sent = history().get(0);
        assertEquals("4", sent.get("type"));
        assertEquals("5", sent.get("duration"));
        // The message body is the uploaded file's address, ending in the file name.
        assertTrue(((String) sent.get("msg")).endsWith("clip.mp4"));
        MessageTests.row(list, 0).findViewById(R.id.chat_item_video).performClick();
        Intent player = shadowOf(chat).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Tapping the video opens the player with the local path, not the uploaded address.
        assertEquals(video.getPath(), player.getStringExtra("url"));
    }

    @Test
    public void heldRecordButtonSendsAVoiceMessageThatPlays() throws IOException {
        chat.findViewById(R.id.ivAudio).performClick();
        View record = chat.findViewById(R.id.btnAudio);
        assertEquals(View.VISIBLE, record.getVisibility());
        // ACTION_DOWN starts recording into the audio folder. The test writes 320 bytes into the
        // first file found there so the recording is not empty; an empty folder would make this
        // index fail.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        File[] recording = new File(StoragePaths.MSG_AUDIO_DIR).listFiles();
        try (FileOutputStream microphone = new FileOutputStream(recording[0])) {
            microphone.write(new byte[320]);
        }
        // Two seconds of looper time between down and up give a duration of 2, sent as "2" and
        // shown as 2".
        TestSupport.idleFor(2000);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        awaitSent(1);

        assertEquals("3", history().get(0).get("type"));
        assertEquals("2", history().get(0).get("duration"));
        View row = MessageTests.row(list, 0);
        assertEquals("2\"", ((TextView) row.findViewById(R.id.tvDuration)).getText().toString());
        String local = ((com.sd.messageui.bean.AudioMsgBody) adapter.getItem(0).getBody()).getLocalPath();
        // Registering media info for the local path lets the shadow player prepare it, so the tap
        // starts playback and the voice animation runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row.findViewById(R.id.rlAudio).performClick();
        assertTrue(((AnimationDrawable) row.findViewById(R.id.ivAudio).getBackground()).isRunning());
    }

    @Test
    public void fileFromThePickerInTheAddPanelIsUploadedAndSent() throws IOException {
        // The file is written to external storage so the file picker can list it.
        file("notes.txt", 100);
        chat.findViewById(R.id.ivAdd).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.llAdd).getVisibility());
        chat.findViewById(R.id.rlFile).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        // The file entry must start the picker with ChatActivity.REQUEST_CODE_FILE, which the
        // result is routed by.
        assertEquals(ChatActivity.REQUEST_CODE_FILE, started.requestCode);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
        // The picker's list is the first child of its content view; clicking the row named
        // notes.txt picks the file and sets the picker's result.
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < files.getCount(); i++) {
            if ("notes.txt".equals(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, i);
            }
        }
        shadowOf(chat).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        awaitSent(1);

        // Files are sent as type 5, and the body ends in the file name.
        assertEquals("5", history().get(0).get("type"));
        assertTrue(((String) history().get(0).get("msg")).endsWith("notes.txt"));
    }

    @Test
    public void aMessageTheServerRefusesShowsAsFailed() {
        ((EditText) chat.findViewById(R.id.et_content)).setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.idleUntil(() -> adapter.getItem(0).getSentStatus() == MsgSendStatus.FAILED);

        View row = MessageTests.row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_item_fail).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.chat_item_progress).getVisibility());
        assertTrue(history().isEmpty());
    }

    @Test
    public void historyPagesOfThirtyAppendOnPullUntilAShortPage() {
        // b sends 31 messages, so the first page holds 30 and one is left for the pull.
        for (int i = 0; i < 31; i++) {
            MessageTests.post(b, "/msg/send", "target_uid", a.uid, "msg", "m" + i, "msg_type", "1");
        }
        // The chat is reopened so its first load sees all 31 messages.
        chat = MessageTests.openChat(b);
        ChatAdapter adapter = (ChatAdapter) ((RecyclerView) chat.findViewById(R.id.rv_chat_list)).getAdapter();
        TestSupport.idleUntil(() -> adapter.getData().size() == 30);
        final int[] requests = {0};
        ApiServer server = TestSupport.server();
        // The current handler is kept so the counting wrapper can delegate to it and the finally
        // block can put it back.
        ApiServer.Handler getList = server.route("/msg/getList", null);
        server.route("/msg/getList", call -> {
            requests[0]++;
            return getList.handle(call);
        });
        try {
            // The first pull asks for the next page, which holds just m30, so it is appended at
            // index 30 and the list reaches 31.
            chat.onRefresh();
            TestSupport.idleUntil(() -> adapter.getData().size() == 31);
            assertEquals("m30", ((com.sd.messageui.bean.TextMsgBody) adapter.getItem(30).getBody()).getMessage());
            // A page shorter than thirty ends paging, so this pull sends no request: the counter
            // stays at 1 and the list at 31.
            chat.onRefresh();
            TestSupport.idleFor(300);
            assertEquals(1, requests[0]);
            assertEquals(31, adapter.getData().size());
        } finally {
            // Restores the real route so later tests do not count through this wrapper.
            server.route("/msg/getList", getList);
        }
    }
}
