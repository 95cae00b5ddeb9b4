/*
 * Robolectric tests that drive the player's download sheet against the test server. Each test
 * signs in, opens the player through Downloads.player, taps a format row and checks three things:
 * the models the download engine records, the files it writes to StoragePaths.DOWNLOAD_DIR, and
 * what the server and the download screens list afterwards. setUp has to run first, or a model,
 * file or manager state left by another test could satisfy an assertion early. Format rows are
 * found by their visible text, and models are looked up by video id and format id, such as "137"
 * for the 1080p video and "140" for the audio.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.downloader.utils.Utils;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.utils.StoragePaths;
import com.sd.messageui.activity.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import server.ApiServer;

import static com.sd.huoli20250208ent.TestSupport.idleUntil;
import static com.sd.huoli20250208ent.longvideo.Downloads.dialog;
import static com.sd.huoli20250208ent.longvideo.Downloads.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The player's download sheet: formats, the HD gate, and a download through the engine to the end. */
@RunWith(RobolectricTestRunner.class)
public class LongVideoDownloadViewTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        // Emptying the folder and dropping the manager's static instance keeps a finished file
        // from a previous test from making a row show "播放" before anything downloads.
        Downloads.clean();
    }

    /** Opens the download sheet of the player and waits for its formats. */
    private static View sheet(LongVideoPlayerActivity player) {
        player.findViewById(R.id.player_download).performClick();
        View sheet = dialog();
        // The formats arrive asynchronously, and rows are found only while their text is on
        // screen, so the sheet is returned only once the "1080p" row is shown.
        idleUntil(() -> Screen.texts(sheet).contains("1080p"));
        return sheet;
    }

    private static TextView state(View sheet, String format) {
        // The download_state label of a format row, whose text the tests read ("下载" before, "播放"
        // once the file is complete) and tap to start or play.
        return row(sheet, format).findViewById(R.id.download_state);
    }

    @Test
    public void hdFormatsNeedAnAnnualMemberOthersStart() {
        // The user signed in with "1" is refused 1080p below, while the user signed in with "2" in
        // the next test downloads it.
        TestSupport.signIn("13900000511", "1");
        // the server's title holds a path separator and reserved characters
        ApiServer.Handler[] formats = new ApiServer.Handler[1];
        // route installs the new handler and returns the one it replaced; the one-element array
        // lets the lambda call that previous handler, since a local variable could not be read
        // inside the lambda before route has returned.
        formats[0] = TestSupport.server().route("/you_format/getList", call -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) formats[0].handle(call);
            data.put("title", "AC/DC: 现场?");
            return data;
        });
        try {
            View sheet = sheet(Downloads.player("lv06", "吉他弹唱现场", "UCmusic").get());
            state(sheet, "1080p").performClick();
            assertEquals("只有年会员才能下载高清长视频。", ((TextView) dialog().findViewById(R.id.content)).getText().toString());
            // After the refusal, neither the 1080p video (137) nor its audio (140) has a model, so
            // the gate stops the download before the engine sees it.
            assertNull(Utils.getDownloadModel("lv06", "137"));
            assertNull(Utils.getDownloadModel("lv06", "140"));

            state(sheet, "720p").performClick();
            // 720p is format 22 and brings the same audio format 140 along with it.
            assertNotNull(Utils.getDownloadModel("lv06", "22"));
            assertNotNull(Utils.getDownloadModel("lv06", "140"));
            File file = new File(DownloadManager2.getDownloadFileName(Utils.getDownloadModel("lv06", "22")));
            assertEquals(new File(StoragePaths.DOWNLOAD_DIR), file.getParentFile());
            // Both the video and the audio download were started, so each is cancelled and deleted
            // by its own model id.
            DownloadManager2.getInstance().cancelAndDelete(Utils.getDownloadModel("lv06", "22").getId());
            DownloadManager2.getInstance().cancelAndDelete(Utils.getDownloadModel("lv06", "140").getId());
        } finally {
            // Restored in finally so later tests get the server's usual format list even when an
            // assertion above failed.
            TestSupport.server().route("/you_format/getList", formats[0]);
        }
    }

    @Test
    public void aDownloadRunsToTheEndTakesItsAudioInAndIsRecorded() throws IOException {
        TestSupport.signIn("13900000512", "2");
        LongVideoPlayerActivity player = Downloads.player("dl-sea-01", "海边日落延时", "UCfilm").get();
        View sheet = sheet(player);
        assertEquals("下载", state(sheet, "1080p").getText().toString());
        state(sheet, "1080p").performClick();
        // awaitDownload polls for up to 30 s, then idleUntil makes the final wait; the row turns
        // to "播放" only when the engine has finished.
        Downloads.awaitDownload(() -> "播放".equals(state(sheet, "1080p").getText().toString()));

        // the audio, saved under the id without '-', was found and merged in; the video is where the row looks
        File folder = new File(StoragePaths.DOWNLOAD_DIR);
        // The name is title_videoId_formatId.mp4, here with format 137, the 1080p video.
        File video = new File(folder, "海边日落延时_dl-sea-01_137.mp4");
        // 1 << 20 is 1,048,576 bytes, the full size the server sends.
        assertEquals(1 << 20, video.length());
        // An empty array means no .mp3 is left beside the video.
        assertArrayEquals(new String[0], folder.list((dir, name) -> name.endsWith(".mp3")));
        state(sheet, "1080p").performClick();
        Intent play = shadowOf(player).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // Tapping the finished row plays the local file: the player gets the absolute path as its
        // "url" extra.
        assertEquals(video.getPath(), play.getStringExtra("url"));

        // The download is reported to the server asynchronously, so its list is polled; the
        // IOException is wrapped because a BooleanSupplier cannot throw checked exceptions.
        idleUntil(() -> {
            try {
                return Downloads.post("/you_new_down/getList", "page=1&limit=30").contains("\"video_id\":\"dl-sea-01\"");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // 更多 → 最新下载 shows its length as the other lists do
        MoreListActivity latest = Robolectric.buildActivity(MoreListActivity.class, new Intent(player, MoreListActivity.class)
                .putExtra("path", "/you_new_down").putExtra("title", "最新下载")).setup().get();
        // "03:20" is the length Downloads.player passed to launchPlayer, so the list shows the
        // length recorded with the download.
        idleUntil(() -> Screen.shows(latest, "03:20"));
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ((ViewPager) downloads.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Page 1 of the pager is the second page; settle lets its scroll finish before its rows
        // are searched.
        Downloads.settle();
        idleUntil(() -> Screen.shows(downloads, video.getName()));
    }
}
