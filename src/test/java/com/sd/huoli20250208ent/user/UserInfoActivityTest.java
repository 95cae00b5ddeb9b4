/*
 * Exercises the profile screen against the local API server for a signed-in user whose server-side
 * record the tests edit directly. Values set on that record before the screen opens must show on
 * the screen, and edits made through the dialogs must reach the record. The tests also check that
 * call prices over the limit are refused. A picked image must go through the crop screen and be
 * uploaded, leaving an avatar key and a stored square image. Native graphics mode makes bitmaps
 * really encode, decode and crop.
 */
package com.sd.huoli20250208ent.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.DatePicker;
import android.widget.EditText;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.interact.ImageCropActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import server.Users;

import static com.sd.huoli20250208ent.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UserInfoActivity: the profile fields, the call prices and the avatar upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    /**
     * Server-side record of the signed-in user; tests set fields on it before opening the screen
     * and read it back to check edits.
     */
    private Users.User user;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        user = TestSupport.signIn("13600000010", "0");
    }

    /** The screen once its own load of /user/getInfo has replaced the cached info. */
    private UserInfoActivity open() {
        // The cached info is captured by reference first. The wait ends when the screen's own load
        // stores a different object, so values set on the server record before open() are then on
        // screen.
        UserInfoBean cached = GlobalStaticData.getUserInfo(RuntimeEnvironment.getApplication());
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestSupport.idleUntil(() -> GlobalStaticData.getUserInfo(activity) != cached);
        return activity;
    }

    @Test
    public void editsTheFieldsAndShowsSecretSexAndIntroWithoutTags() {
        user.fields.put("intro", "你好");
        UserInfoActivity activity = open();
        // The sex value of the new user shows as the secret label, and the intro set on the record
        // shows as plain text.
        assertEquals("保密", text(activity, R.id.gender));
        assertEquals("你好", text(activity, R.id.intro));

        activity.findViewById(R.id.modify_username).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.use_info_edit_text)).setText("小明");
        dialog.findViewById(R.id.ok).performClick();
        // The new name is expected in the view with id user_avatar, and the server record must
        // hold it too.
        TestSupport.idleUntil(() -> "小明".equals(text(activity, R.id.user_avatar)));
        assertEquals("小明", user.get("username"));

        activity.findViewById(R.id.modify_tag).performClick();
        Dialog tags = ShadowDialog.getLatestDialog();
        ((EditText) tags.findViewById(R.id.tag1)).setText("唱歌");
        ((EditText) tags.findViewById(R.id.tag3)).setText("跳舞");
        // This dialog saves on its cancel button. With tag1 and tag3 filled and tag2 empty, the
        // blank is dropped, so the server gets two tags and the second shown tag is the third
        // input.
        tags.findViewById(R.id.cancel).performClick();
        TestSupport.idleUntil(() -> "跳舞".equals(text(activity, R.id.tag2)));
        assertEquals(Arrays.asList("唱歌", "跳舞"), user.fields.get("tags"));

        activity.findViewById(R.id.modify_gender).performClick();
        // Tapping the female row in the sex dialog saves the choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.female_layout).performClick();
        TestSupport.idleUntil(() -> "女".equals(text(activity, R.id.gender)));

        activity.findViewById(R.id.modify_birthday).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1995, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> "1995-03-07".equals(text(activity, R.id.birthday)));
    }

    @Test
    public void pricesAboveFiftyAreRefusedAndAnEmptyPriceCountsAsZero() {
        // is_free_callme of "0" is shown as the charged label.
        user.fields.put("is_free_callme", "0");
        user.fields.put("video_per_minute", "10");
        user.fields.put("voice_per_minute", "10");
        UserInfoActivity activity = open();
        assertEquals("收费", text(activity, R.id.is_free));
        activity.findViewById(R.id.is_free_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.video_price)).setText("51");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("价格不能大于50火币/分钟", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.video_price)).setText("");
        ((EditText) dialog.findViewById(R.id.voice_price)).setText("30");
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        TestSupport.idleUntil(() -> "30".equals(user.get("voice_per_minute")));
        assertEquals("0", user.get("video_per_minute"));
    }

    @Test
    public void avatarIsCroppedUploadedToTheObjectStoreAndItsKeySaved() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // A 600x400 red bitmap saved as PNG gives the picker a real non-square image, so the
        // square check at the end shows that cropping happened.
        Bitmap source = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfoActivity activity = open();
        activity.findViewById(R.id.user_head_layout).performClick();
        // The avatar tap started a picker for a result; it is answered by hand with a one-item
        // LocalMedia list.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(media))));

        // The pick result opens the crop screen for a result, which is built and driven on its
        // own.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImageCropActivity2 cropper = Robolectric.buildActivity(ImageCropActivity2.class, crop).setup().get();
        // A short idle lets the crop view load the image before the toolbar action saves it.
        TestSupport.idleFor(100);
        shadowOf(cropper).clickMenuItem(R.id.toolbar_download);
        TestSupport.idleUntil(cropper::isFinishing);
        // The crop result is passed back by hand so the profile screen starts the upload.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        TestSupport.idleUntil(() -> user.get("avatar") != null);
        // The image is fetched from the object store URL in cdn_avatar; a null decode means what
        // was stored is not an image.
        try (InputStream in = new URL(user.get("cdn_avatar")).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertNotNull(stored);
            // Width and height may differ by one pixel from rounding in the crop.
            assertTrue(Math.abs(stored.getWidth() - stored.getHeight()) <= 1);
        }
        // The saved key is a path under image/ followed by the user's uid.
        assertTrue(user.get("avatar").startsWith("image/" + user.uid + "/"));
    }
}
