package com.sd.huoli20250208ent.interact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both crop screens cut a band of the window's shape (3:5 by default) out of the image and return its file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

    private static Bitmap crop(Class<? extends Activity> screen, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("imagePath", path);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.idleFor(100);
        shadowOf(activity).clickMenuItem(R.id.toolbar_download);
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("RESULT_KEY_IMAGE_PATH"));
    }

    @Test
    public void bothScreensReturnTheCroppedBand() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap scrolled = crop(ImageCropActivity.class, image.getPath());
        assertEquals(500, scrolled.getWidth());
        assertTrue(Math.abs(scrolled.getHeight() - 300) <= 2);

        Bitmap dragged = crop(ImageCropActivity2.class, image.getPath());
        assertTrue(Math.abs(dragged.getHeight() * 5 - dragged.getWidth() * 3) <= 10);
    }
}
