/*
 * Checks that sharing an image to a named app package first refuses with a toast while the package
 * is missing. Once the shadow package manager lists that package, it checks that a chooser is
 * started. The send intent wrapped inside the chooser must target that package, carry the caption
 * as its text, and stream the file through a content URI that reads back the bytes written here.
 */
package com.sd.huoli20250208ent.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ShareUtils.shareImageToApp: an image goes to the chosen app through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void sharesAnImageToAnInstalledAppOnly() throws Exception {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The file goes under the share directory. mkdirs is needed because a fresh sandbox may
        // lack that folder, and Files.write does not create parent directories.
        File image = new File(StoragePaths.SHARE_DIR, "poster.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), "poster".getBytes(StandardCharsets.UTF_8));

        ShareUtils.shareImageToApp(activity, image.getPath(), "来看", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信");
        // Idling the looper lets the refusal toast reach the shadow before its text is read.
        TestSupport.idleFor(10);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        ShareUtils.shareImageToApp(activity, image.getPath(), "来看", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信");
        // The started activity is a wrapper whose EXTRA_INTENT holds the real send intent, so the
        // checks below read that inner intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        assertEquals("来看", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sd20250208.huolient.filesprovider", uri.getAuthority());
        // Opening the URI through the content resolver proves the provider maps it back to the
        // file: the six bytes written above come back as the same text.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("poster", new String(ApiServer.readAll(in), StandardCharsets.UTF_8));
        }
    }
}
