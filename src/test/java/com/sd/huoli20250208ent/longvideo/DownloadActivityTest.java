/*
 * Robolectric tests of the download manager, whose view pager holds a 下载中 page at index 0 and a
 * 已下载 page at index 1. Before each test, setUp reads the download directory from StoragePaths and
 * resets the server, shared state and earlier downloads. A task either starts through
 * DownloadManager2 against the test server, or record writes it straight into the downloader's
 * database, adding a full-size file for finished ones. The tests find rows by file name, click
 * their status, close and checkbox views, and confirm each dialog.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.downloader.database.DownloadModel;
import com.downloader.internal.ComponentHolder;
import com.downloader.utils.Utils;
import com.dueeeke.videoplayer.player.VideoView;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import static com.sd.huoli20250208ent.TestSupport.idleUntil;
import static com.sd.huoli20250208ent.longvideo.Downloads.confirm;
import static com.sd.huoli20250208ent.longvideo.Downloads.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download manager: unfinished downloads with live progress, and the finished ones. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * Static so the static helpers can use it; it is set anew in each setUp.
     */
    private static String DIR;

    @Before
    public void setUp() {
        DIR = StoragePaths.DOWNLOAD_DIR;
        TestSupport.server();
        TestSupport.reset();
        Downloads.clean();
    }

    private static DownloadActivity open(int tab) {
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // page switches tabs without smooth scrolling and then lets the pager settle.
        page(downloads, tab);
        return downloads;
    }

    private static void page(DownloadActivity downloads, int tab) {
        ((ViewPager) downloads.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        Downloads.settle();
    }

    private static String status(DownloadActivity downloads, String name) {
        return ((TextView) rowOf(downloads, name).findViewById(R.id.download_status)).getText().toString();
    }

    private static View rowOf(DownloadActivity downloads, String name) {
        return row(downloads.getWindow().getDecorView(), name);
    }

    @Test
    public void downloadingShowsProgressPausesResumesFromTheBytesOnDiskAndDeletes() throws IOException {
        DownloadActivity downloads = open(0);
        assertTrue(Screen.shows(downloads, "当前无任务"));
        String name = "星空银河延时_dl-sky-02_22.mp4";
        // The test server's file for this video is 1 MiB, as the final length check shows.
        DownloadManager2.getInstance().prepareDownload("dl-sky-02", "22", DIR, name, "", 245, "UCfilm", "影视剪辑", "星空银河延时");
        // The row id is looked up by the same two keys passed to prepareDownload.
        int id = Utils.getDownloadModel("dl-sky-02", "22").getId();
        // Waits until the record holds a non-empty URL before looking at the list.
        idleUntil(() -> !Utils.getDownloadModel(id).getUrl().isEmpty());
        // the page lists the tasks anew each time it comes into view
        page(downloads, 1);
        page(downloads, 0);
        // A status of 暂停 means the download is running and the button would pause it.
        idleUntil(() -> Screen.shows(downloads, name) && "暂停".equals(status(downloads, name)));

        // the page's view goes and comes back: it goes on listening
        FragmentManager fragments = downloads.getSupportFragmentManager();
        // Detaching and attaching rebuilds the page's view; progress must still reach the new rows
        // afterwards.
        for (Fragment page : fragments.getFragments()) {
            if (page instanceof DownloadingFragment) {
                fragments.beginTransaction().detach(page).commitNow();
                fragments.beginTransaction().attach(page).commitNow();
            }
        }
        idleUntil(() -> ((ProgressBar) rowOf(downloads, name).findViewById(R.id.progressBar)).getProgress() > 0);
        rowOf(downloads, name).findViewById(R.id.download_status).performClick();
        idleUntil(() -> "继续".equals(status(downloads, name)));

        // The partial data sits in a .temp file beside the final name.
        File part = new File(DIR, name + ".temp");
        long kept = part.length();
        // Some, but not all, of the 1 << 20 bytes arrived before the pause.
        assertTrue(kept > 0 && kept < 1 << 20);
        // Overwrites the first byte with 0x5A; a resume that started again from zero would replace
        // it, so finding 0x5A in the finished file shows the bytes on disk were kept.
        try (RandomAccessFile file = new RandomAccessFile(part, "rw")) {
            file.write(0x5A);
        }
        rowOf(downloads, name).findViewById(R.id.download_status).performClick();
        Downloads.awaitDownload(() -> "播放".equals(status(downloads, name)));
        File done = new File(DIR, name);
        assertEquals(1 << 20, done.length());
        try (RandomAccessFile file = new RandomAccessFile(done, "r")) {
            assertEquals(0x5A, file.read());
        }

        // Closing and confirming removes the row, the file and the database record.
        rowOf(downloads, name).findViewById(R.id.download_close).performClick();
        confirm();
        assertFalse(Screen.shows(downloads, name));
        assertFalse(done.exists());
        assertNull(Utils.getDownloadModel(id));
    }

    /** A record as the engine leaves it, with its file when it is finished. */
    private static void record(String name, long total, long done) throws IOException {
        // The id comes from getUniqueId with the same directory and file name as the model, so
        // Utils lookups find this record.
        DownloadModel model = new DownloadModel(Utils.getUniqueId(name, "22", DIR, name + ".mp4"), "http://video.example/" + name,
                DIR, name + ".mp4", name, "22", "", 125, "UCfilm", "影视剪辑", name);
        model.setTotalBytes(total);
        model.setDownloadedBytes(done);
        ComponentHolder.getInstance().getDbHelper().insert(model);
        // Only a record with a known size that is fully downloaded counts as finished and gets a
        // zero-filled file of that size; a total of 0 stays unfinished.
        if (total > 0 && done == total) {
            new File(DIR).mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(DIR, name + ".mp4"))) {
                out.write(new byte[(int) total]);
            }
        }
    }

    @Test
    public void downloadedPlaysAFileAndDeletesOneOrSeveralInEditMode() throws IOException {
        for (String name : new String[]{"a", "b", "c", "d"}) {
            record(name, 2048, 2048);
        }
        // Size unknown: 0 of 0 bytes.
        record("unknown", 0, 0);
        DownloadActivity downloads = open(1);
        idleUntil(() -> Screen.shows(downloads, "共 4 个视频"));
        assertFalse(Screen.shows(downloads, "unknown.mp4"));
        // Outside edit mode, each row has its own delete button.
        assertTrue(rowOf(downloads, "b.mp4").findViewById(R.id.download_close).isShown());

        rowOf(downloads, "b.mp4").performClick();
        Intent play = shadowOf(downloads).getNextStartedActivity();
        // The player receives the local file path as its url.
        assertEquals(new File(DIR, "b.mp4").getPath(), play.getStringExtra("url"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        idleUntil(video::isPlaying);

        // edit mode: pick c, then delete a and d by their own buttons, then the picked ones
        Screen.click(downloads, "管理");
        rowOf(downloads, "c.mp4").performClick();
        rowOf(downloads, "a.mp4").findViewById(R.id.download_close).performClick();
        confirm();
        assertTrue(((CheckBox) rowOf(downloads, "c.mp4").findViewById(R.id.download_checkbox)).isChecked());
        rowOf(downloads, "d.mp4").findViewById(R.id.download_close).performClick();
        confirm();
        // The footer delete removes every checked row, here only c.
        downloads.findViewById(R.id.download_delete).performClick();
        confirm();
        assertTrue(Screen.shows(downloads, "b.mp4"));
        assertFalse(Screen.shows(downloads, "c.mp4") || new File(DIR, "c.mp4").exists() || new File(DIR, "d.mp4").exists());

        // back leaves edit mode before it leaves the screen
        Screen.click(downloads, "管理");
        downloads.onBackPressed();
        assertFalse(downloads.isFinishing());
        assertFalse(downloads.findViewById(R.id.download_footer).isShown());
        rowOf(downloads, "b.mp4").findViewById(R.id.download_close).performClick();
        confirm();
        // With the last video gone, the page shows its empty text.
        assertTrue(Screen.shows(downloads, "当前无资源"));

        // the record of unknown size waits under 下载中
        page(downloads, 0);
        // The record with a total of 0 is listed on the 下载中 page.
        assertTrue(Screen.shows(downloads, "unknown.mp4"));
    }

    @Test
    public void rowsThatGoOrComeKeepTheListsInStep() throws IOException {
        // 下载中: a row goes, then the row that was below it
        for (String name : new String[]{"p", "q", "r"}) {
            // Half-downloaded records, so they list under 下载中.
            record(name, 2048, 1024);
        }
        DownloadActivity downloads = open(0);
        idleUntil(() -> Screen.shows(downloads, "r.mp4"));
        // Removing p and then q, the row that sat below it, must leave r, so the rows stay matched
        // to the list after the first removal.
        rowOf(downloads, "p.mp4").findViewById(R.id.download_close).performClick();
        confirm();
        rowOf(downloads, "q.mp4").findViewById(R.id.download_close).performClick();
        confirm();
        assertFalse(Screen.shows(downloads, "q.mp4"));
        assertTrue(Screen.shows(downloads, "r.mp4"));

        // 已下载 in edit mode: a download that finished meanwhile comes in when the page is shown again
        record("a", 2048, 2048);
        page(downloads, 1);
        Screen.click(downloads, "管理");
        // b is written while the page is shown in edit mode; leaving and coming back lists it.
        record("b", 2048, 2048);
        page(downloads, 0);
        page(downloads, 1);
        // Clicking b in edit mode checks it; the footer delete then removes b alone.
        rowOf(downloads, "b.mp4").performClick();
        downloads.findViewById(R.id.download_delete).performClick();
        confirm();
        assertTrue(Screen.shows(downloads, "a.mp4"));
        assertFalse(Screen.shows(downloads, "b.mp4"));
    }
}
