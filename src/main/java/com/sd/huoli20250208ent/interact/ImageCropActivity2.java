/*
 * Lets the user drag and scale an image behind a fixed crop window, then returns the cropped copy
 * to the caller. start launches it for a result with the image path and crop type. onCreate
 * decodes the file, and after layout layoutCropRect sizes the window and fits the image to cover
 * it inside DragScaleLayout. Choosing toolbar_download maps the window back into bitmap pixels,
 * crops, and saves on an IO thread before returning the path under RESULT_KEY_IMAGE_PATH. The crop
 * fields written by layoutCropRect are read by saveCroppedImage, so layout must run before a save.
 */
package com.sd.huoli20250208ent.interact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.CropOverlayView;
import com.sd.huoli20250208ent.base.DragScaleLayout;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ImageCropActivity2 extends BaseActivity {
    /**
     * Request code that start passes to startActivityForResult; callers match it in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_CROP = 121;
    public static String RESULT_KEY_IMAGE_PATH = "RESULT_KEY_IMAGE_PATH";

    public static final int TYPE_FULL_WIDTH = 1;   //裁剪窗全宽
    public static final int TYPE_THREE_FIFTHS = 2; //裁剪窗是全宽的3/5

    private int cropType; //裁剪窗类型
    /**
     * Crop window in contentView pixels, set by layoutCropRect and reused by saveCroppedImage to
     * convert into bitmap coordinates.
     */
    private int cropLeft, cropTop, cropWidth, cropHeight;

    private Bitmap bitmap;
    private CropOverlayView cropPanel;
    private Toolbar toolbar;
    private DragScaleLayout contentView;
    private ImageView imageView;

    private String imagePath;

    /**
     * cropType is TYPE_FULL_WIDTH or TYPE_THREE_FIFTHS; onCreate falls back to
     * TYPE_THREE_FIFTHS when the extra is missing.
     */
    public static void start(Activity context, int cropType, String imagePath) {
        Intent intent = new Intent(context, ImageCropActivity2.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("type", cropType);
        context.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cut);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.cut_image_back);

        setOnBackClickClose();

        setToolbarText("图片预览");
        imagePath = getIntent().getStringExtra("imagePath");
        cropType = getIntent().getIntExtra("type", TYPE_THREE_FIFTHS);

        // Decodes at full resolution with no sampling, so the saved crop keeps the source pixel
        // scale; decodeFile returns null if the file cannot be decoded.
        bitmap = BitmapFactory.decodeFile(imagePath);
        imageView = findViewById(R.id.image);

        imageView.setImageBitmap(bitmap);

        contentView = findViewById(R.id.content);

        //布局就绪后，布局裁剪框
        cropPanel = findViewById(R.id.crop_panel);
        // A view has zero width and height before its first layout pass, so measuring contentView
        // any earlier would give an empty window.
        cropPanel.post(() -> layoutCropRect());

        initStatusBar();
    }

    private void layoutCropRect() {
        //布局裁剪窗体
        RectF cropRect = new RectF();
        int panelHeight = contentView.getHeight();
        int panelWidth = contentView.getWidth();
        // Margin of 10 dp on each side. For a 1080 px panel at 3x density the window is 1080 - 60
        // = 1020 px wide and, for the three-fifths type, 1020*3/5 = 612 px tall, centred
        // vertically.
        cropLeft = ScreenUtils.dip2px(this, 10);
        cropWidth = panelWidth - cropLeft * 2;
        cropHeight = cropType == TYPE_THREE_FIFTHS ? cropWidth * 3 / 5 : cropWidth;
        cropTop = (panelHeight - cropHeight) / 2;
        cropRect.left = cropLeft;
        cropRect.right = cropRect.left + cropWidth;
        cropRect.top = cropTop;
        cropRect.bottom = cropTop + cropHeight;
        cropPanel.setCropRect(cropRect);

        //裁剪窗和图片的位置初始化
        if (bitmap == null) {
            return;
        }
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Compares aspect ratios by cross-multiplying instead of dividing. With a 1020x612 window
        // and a 1000x400 bitmap, 612000 > 408000, so the image is scaled to 612 px high and 1530
        // px wide, with left = 30 - 255 = -225.
        if (cropHeight * bmpWidth > cropWidth * bmpHeight) {
            int contentHeight = cropHeight;
            int contentWidth = cropHeight * bmpWidth / bmpHeight;
            int contentLeft = cropLeft - (contentWidth - cropWidth) / 2;
            int contentTop = cropTop;
            // This branch passes the window's left and width with false; the other branch passes
            // its top and height with true.
            contentView.setOriginalBounds(contentLeft, contentTop, contentWidth, contentHeight, cropLeft, cropWidth, false);
        } else {
            // Otherwise the image takes the window width and overflows vertically, and it is
            // centred by moving it up by half the excess height.
            int contentHeight = cropWidth * bmpHeight / bmpWidth;
            int contentWidth = cropWidth;
            int contentLeft = cropLeft;
            int contentTop = cropTop - (contentHeight - cropHeight) / 2;
            contentView.setOriginalBounds(contentLeft, contentTop, contentWidth, contentHeight, cropTop, cropHeight, true);

            Log.e("mamz", "bmpHeight=" + bmpHeight);
            Log.e("mamz", "bmpWidth=" + bmpWidth);
            Log.e("mamz", "cropHeight=" + cropHeight);
            Log.e("mamz", "cropWidth=" + cropWidth);
            Log.e("mamz", "cropLeft=" + cropLeft);
            Log.e("mamz", "cropTop=" + cropTop);
            Log.e("mamz", "height=" + contentHeight);
            Log.e("mamz", "top=" + contentTop);
        }

    }

    /**
     * 保存剪裁后的图片，按照图片原尺寸
     */
    private void saveCroppedImage() {
        if (bitmap == null) {
            showToast("图片保存失败");
            return;
        }
        // Current on-screen bounds of the image after any drag or scale by the user.
        Rect bounds = contentView.getCurrentPosition();

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int boundsWidth = bounds.right - bounds.left;
        int boundsHeight = bounds.bottom - bounds.top;

        // Converts the window offset from view pixels into bitmap pixels using the ratio of bitmap
        // size to displayed size. Continuing the example, (30+225)*1000/1530 = 166, with integer
        // division truncating.
        int cropX = (cropLeft - bounds.left) * bmpWidth / boundsWidth;
        int cropY = (cropTop - bounds.top) * bmpHeight / boundsHeight;

        // Window size scaled the same way, e.g. 1020*1000/1530 = 666 px of the source width.
        int width = cropWidth * bmpWidth / boundsWidth;
        int height = cropHeight * bmpHeight / boundsHeight;

        // Bitmap.createBitmap throws IllegalArgumentException if this region reaches outside the
        // source bitmap.
        Bitmap bmpCropped = Bitmap.createBitmap(bitmap, cropX, cropY, width, height);
        // A crop of the whole image is the shown bitmap itself; saving recycles it, so it is copied.
        if (bmpCropped == bitmap) {
            bmpCropped = bitmap.copy(bitmap.getConfig(), false);
        }

        saveBitmapAsync(bmpCropped);
    }

    private void saveBitmapAsync(Bitmap bitmap) {
        // Observable.create routes any exception thrown by saveBitmapToFile to onError. The
        // cropped bitmap is recycled after saving because only the file path is used afterwards.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String path = CommonUtils.saveBitmapToFile(ImageCropActivity2.this, bitmap);
                bitmap.recycle();
                emitter.onNext(path);
            }
        });

        // Saving runs on an IO thread, and the path comes back on the main thread, where the
        // toast, setResult and finish happen.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String path) {
                        Intent result = new Intent();
                        result.putExtra(RESULT_KEY_IMAGE_PATH, path);
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The screen stays open after a failed save, so the user can try again.
                        showToast("图片保存失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_toolbar, menu);
        return true;
    }

    /**
     * Only the toolbar_download item triggers cropping; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.toolbar_download) {
            saveCroppedImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Swaps in the correct drawable as this item's icon each time the menu is prepared.
        MenuItem menuItem = menu.findItem(R.id.toolbar_download);
        menuItem.setIcon(R.mipmap.correct);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Frees the full-size source bitmap, which is null when decoding failed.
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

}
