package com.sd.huoli20250208ent.longvideo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.utils.StoragePaths;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** The player as the lists open it, the download folder, and the dialogs of the download screens. */
final class Downloads {

    private Downloads() {
    }

    /** An empty download folder and a fresh download manager (it keeps its states in a static). */
    static void clean() {
        File[] files = new File(StoragePaths.DOWNLOAD_DIR).listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        ReflectionHelpers.setStaticField(DownloadManager2.class, "instance", null);
    }

    static ActivityController<LongVideoPlayerActivity> player(String videoId, String title, String channelId) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LongVideoPlayerActivity.launchPlayer(list, videoId, 22, false, title, "03:20", -1, channelId, "频道");
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(LongVideoPlayerActivity.class, intent).setup();
    }

    /** Waits up to 30 s (a download of the whole file over http takes some 8 s). */
    static void awaitDownload(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            TestSupport.idleFor(100);
        }
        TestSupport.idleUntil(condition);
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Lets list animations and page scrolls run to their end. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A form POST to the server replacement, as the app sends them; the JSON answer. */
    static String post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestSupport.server().url() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(ApiServer.readAll(connection.getInputStream()), "UTF-8");
    }

    /** The row of the list in root that shows text. */
    static View row(View root, String text) {
        return Screen.row(Screen.view(root, text));
    }
}
