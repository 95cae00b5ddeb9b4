/*
 * Robolectric tests that write blank PNGs into the app cache, open each crop screen on one with an
 * imagePath and a type extra, tap the toolbar save item and check what comes back. save drives a
 * screen up to that tap. crop then waits for the screen to finish, requires RESULT_OK and decodes
 * the file named by the RESULT_KEY_IMAGE_PATH extra. Native graphics mode makes the bitmaps real,
 * so compress and decodeFile produce and read actual image data.
 */
package com.sd.huoli20250208ent.interact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both crop screens cut a band of the window's shape (3:5 by default) out of the image and return its file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a lossless PNG into the cache directory
     * and returns its path; a repeated name overwrites the earlier file.
     */
    private static String image(String name, int width, int height) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image.getPath();
    }

    /** Opens the screen on the image with the crop type and taps the save action. */
    private static Activity save(Class<? extends Activity> screen, String path, int type) {
        // The test hands the screen its source image and crop type only through these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("imagePath", path).putExtra("type", type);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Gives the screen 100 ms of idle time before the tap, so work posted during setup can run
        // first.
        TestSupport.idleFor(100);
        // Fires the toolbar's save item through the shadow, as a tap on the menu would.
        shadowOf(activity).clickMenuItem(R.id.toolbar_download);
        return activity;
    }

    private static Bitmap crop(Class<? extends Activity> screen, String path) {
        // Type 2 is the crop the first test measures as a 3:5 band.
        Activity activity = save(screen, path, 2);
        // The result code and result intent are only read once the screen has begun finishing.
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("RESULT_KEY_IMAGE_PATH"));
    }

    @Test
    public void bothScreensReturnTheCroppedBand() throws Exception {
        String image = image("photo.png", 500, 1000);
        // A 500-wide image at 3:5 gives a 500 × 300 band; two pixels of slack allow for rounding.
        Bitmap scrolled = crop(ImageCropActivity.class, image);
        assertEquals(500, scrolled.getWidth());
        assertTrue(Math.abs(scrolled.getHeight() - 300) <= 2);

        Bitmap dragged = crop(ImageCropActivity2.class, image);
        // Only the shape of this screen's band is checked: height × 5 must match width × 3 within
        // 10. For example, 500 × 300 gives 1500 against 1500.
        assertTrue(Math.abs(dragged.getHeight() * 5 - dragged.getWidth() * 3) <= 10);

        // a wide photo is shorter than the window: the band is the whole photo
        Bitmap wide = crop(ImageCropActivity.class, image("wide.png", 1000, 500));
        // The 3:5 band of a 1000-wide photo would be 600 tall, more than the photo's 500, so the
        // full height comes back.
        assertEquals(500, wide.getHeight());
    }

    @Test
    public void aSquareCropOfASquareImageLeavesTheShownImageIntact() throws Exception {
        String image = image("square.png", 400, 400);
        for (Class<? extends Activity> screen : Arrays.asList(ImageCropActivity.class, ImageCropActivity2.class)) {
            // Type 1 on a 400 × 400 image, the square crop the test name refers to.
            Activity activity = save(screen, image, 1);
            TestSupport.idleUntil(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            ImageView shown = activity.findViewById(R.id.image);
            // The image view still draws its bitmap after the save, so that bitmap must not have
            // been recycled.
            assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
        }
    }

    @Test
    public void anUnreadableImageReportsTheFailedSave() {
        // A cache path that no test writes, so the screen has no image to decode.
        String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath();
        for (Class<? extends Activity> screen : Arrays.asList(ImageCropActivity.class, ImageCropActivity2.class)) {
            Activity activity = save(screen, missing, 2);
            // With no readable image there is no result: the screen shows the failure toast and
            // stays open.
            TestSupport.idleFor(100);
            assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }
}
