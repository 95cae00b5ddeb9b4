/*
 * Drives the drawer's scan entry under Robolectric: clicking it makes MainActivity start
 * ScanActivity for a result, and each scan then runs ScanActivity on a PNG in the cache directory
 * and hands its result back to MainActivity. Three images cover plain text shown in a toast, a
 * link opened with a view intent, and a blank picture reported as unreadable. Native graphics mode
 * gives real bitmap pixels, which QR encoding, PNG compression and decoding all need.
 */
package com.sd.huoli20250208ent.homeui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's scan: ScanActivity's result is shown as text, opened as a link, or reported as unreadable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    /**
     * Writes the bitmap as a lossless PNG under the app cache directory and returns the path the
     * scanner reads back.
     */
    private static String image(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Copies the request so the same intent serves every scan, adds the image path extra, and
     * delivers the scanner's result code and data to MainActivity as the answer to that request.
     */
    private static void scan(MainActivity main, Intent request, String imagePath) {
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class,
                new Intent(request).putExtra(CaptureActivity.IMAGE_PATH, imagePath)).setup().get();
        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scannedTextIsShownLinksOpenAndUnreadableCodesSaySo() throws Exception {
        TestSupport.server();
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so no permission prompt stands between the drawer click and the started
        // scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_scan).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), request.getComponent().getClassName());

        scan(main, request, image("text.png", CodeUtils.createImage("你好", 300, 300, null)));
        assertEquals("解析结果:你好", ShadowToast.getTextOfLatestToast());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example/v/1"));
        // Registers an activity able to handle the link's view intent, so the package manager can
        // resolve it when the scanned link is opened.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        scan(main, request, image("link.png", CodeUtils.createImage("https://m.example/v/1", 300, 300, null)));
        assertEquals(Uri.parse("https://m.example/v/1"), shadowOf(main).getNextStartedActivity().getData());

        // An empty ARGB bitmap holds no code, so decoding finds nothing and the failure toast is
        // expected.
        scan(main, request, image("blank.png", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }
}
