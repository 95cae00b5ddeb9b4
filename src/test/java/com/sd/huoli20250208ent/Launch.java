/*
 * Boots the app the way a launcher would and follows every activity it opens, then prints the
 * visible text of the screen it ends on and writes a PNG of it. start first runs the server
 * replacement, so the config hosts point at it. It resolves the launcher activity through the
 * package manager and then polls for newly started activities over 100 rounds of 100 ms of
 * main-looper time. dump walks the final view tree depth first, printing each visible piece of
 * text with its on-screen position.
 */
package com.sd.huoli20250208ent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users start it: the server replacement, the Application from the manifest,
 * the launcher activity, then whatever it opens; prints the visible text of the screen it reaches
 * and saves a screenshot to target/screen.png. Not a test (surefire's default includes skip it):
 * `bash .ci/run -q -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // The storage permission is granted before launch, so the app finds it already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent's component class is loaded and narrowed to Activity; asSubclass
        // throws ClassCastException if it is not one.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("== " + app.getClass().getName() + " launched " + cls.getName());
        // In each round, an activity started by the one being followed is built and becomes the
        // one followed, and then 100 ms of looper time pass. A chain of screens is therefore
        // followed for up to about 10 s of app time.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> nextCls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(nextCls, next).setup().get();
                System.out.println("== it opened " + nextCls.getName());
            }
            TestSupport.idleFor(100);
        }
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // The bitmap matches the decor view's size; under the NATIVE graphics mode, draw renders
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void dump(View view, String indent) {
        Rect r = new Rect();
        // Only shown TextViews with non-empty text and a non-empty visible rectangle are printed.
        // The rectangle gives their screen position, and the indent grows by two spaces per level
        // of nesting.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(r)
                && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"  <" + view.getClass().getSimpleName()
                    + " at " + r.left + "," + r.top + " " + r.width() + "x" + r.height() + ">");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
