/*
 * Checks the two sharing screens for the user signed in by setUp. The share code and the QR image
 * are read back from the views; the QR is decoded with ZXing from the bitmap its ImageView holds.
 * Copying is checked through the clipboard, and saving through the file named in the save toast.
 * Native graphics mode supplies real pixels for decoding and for writing the saved poster.
 */
package com.sd.huoli20250208ent.homeui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShareActivity and ShareQrActivity: the share code and notes, the QR code, copying and saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    private Application app;
    private Users.User user;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        user = TestSupport.signIn("13600000030", "0");
        // Saving the poster writes to external storage, so the permission is granted before every
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Copies the drawable's pixels as ARGB ints, turns them into luminance values, binarizes them
     * and decodes. PURE_BARCODE tells ZXing the image contains only the code, with no surrounding
     * content to search. ZXing throws its not-found exception when no code is present.
     */
    static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Saves the poster and returns the file the toast names. */
    private static File save(BaseActivity activity) {
        activity.findViewById(R.id.save_qrcode).performClick();
        TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存为："));
        // The toast text after its fixed prefix is the saved file's path.
        return new File(ShadowToast.getTextOfLatestToast().substring("图片保存为：".length()));
    }

    @Test
    public void showsTheShareCodeNotesAndQrOfTheLinkThenCopiesAndSaves() throws Exception {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.share_code);
        // The share code arrives asynchronously, so the test waits for any text before checking it
        // equals "HL" plus the uid.
        TestSupport.idleUntil(() -> code.getText().length() > 0);
        assertEquals("HL" + user.uid, code.getText().toString());
        // A literal <br/> in the text would mean the note's markup was shown as text instead of
        // being rendered.
        assertTrue(!((TextView) activity.findViewById(R.id.note1)).getText().toString().contains("<br/>"));
        String url = "https://app.example/invite?code=HL" + user.uid;
        assertEquals(url, decode(activity.findViewById(R.id.qrcode)));

        activity.findViewById(R.id.copy_link).performClick();
        assertEquals(url, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(save(activity).length() > 0);
    }

    @Test
    public void qrPosterEncodesTheDownloadLinkOfTheTypeAndUser() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the caller, and that intent is then used to build the
        // screen as the app would.
        ShareQrActivity.start(caller, ShareQrActivity.TYPE_SHARE);
        ShareQrActivity activity = Robolectric.buildActivity(ShareQrActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("https://app.example/download?type=2&uid=" + user.uid, decode(activity.findViewById(R.id.qrcode)));
        assertTrue(((TextView) activity.findViewById(R.id.kan_qa)).getText().toString().endsWith("邀请好友一起看"));
        assertTrue(save(activity).length() > 0);
    }
}
