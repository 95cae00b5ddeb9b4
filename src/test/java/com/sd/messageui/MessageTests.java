package com.sd.messageui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.homeui.MessageListActivity;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.messageui.activity.ChatActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ApiServer;
import server.Users;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the message tests: switching the app's user, another user acting on the server, opening a chat. */
public final class MessageTests {

    private MessageTests() {
    }

    /** The user posts a form to the server itself (another device); returns the envelope. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> post(Users.User user, String path, String... nameValues) {
        FormBody.Builder form = new FormBody.Builder().add("auth_code", user.authCode);
        for (int i = 0; i < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1]);
        }
        try {
            String body = new OkHttpClient().newCall(new Request.Builder().url(TestSupport.server().url() + path)
                    .post(form.build()).build()).execute().body().string();
            return ApiServer.GSON.fromJson(body, Map.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in user opens the chat with another user the way the app's shortcuts do. */
    public static ChatActivity openChat(Users.User with) {
        Activity host = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        CommonUtils.openChatWithUser(host, with.uid, with.get("username"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The laid-out row of a list position. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
