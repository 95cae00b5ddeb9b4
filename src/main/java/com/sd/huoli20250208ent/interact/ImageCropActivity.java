/*
 * Lets the user pick a vertical band of an image by scrolling it behind a fixed crop window, then
 * saves that band and returns its file path. Callers use start(), which launches with
 * REQUEST_CODE_CROP; the result Intent carries the saved path under EXTRA_RESULT_IMAGE_PATH.
 * onCreate decodes the file and then, after layout, sizes the crop window and the spacer views
 * above and below the image. The toolbar download action maps the scroll offset from view pixels
 * to bitmap rows, crops, and saves on a background thread before finishing.
 */
package com.sd.huoli20250208ent.interact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.CropOverlayView;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ImageCropActivity extends BaseActivity {
    private Toolbar toolbar;
    private String imagePath;
    private int cropType;
    private Bitmap bitmap;
    private ImageView imageView;
    private CropOverlayView cropPanel;
    private View topView;
    private View bottomView;
    private ScrollView scrollView;
    public static final int REQUEST_CODE_CROP = 121;
    public static String EXTRA_RESULT_IMAGE_PATH = "RESULT_KEY_IMAGE_PATH";
    /**
     * Square crops are as tall as the shown image is wide; portrait crops are 3/5 of that width.
     */
    public static final int CROP_TYPE_SQUARE = 1;
    public static final int CROP_TYPE_PORTRAIT = 2;
    public static void start(Activity activity,int cropType,String imagePath){
        Intent intent = new Intent(activity,ImageCropActivity.class);
        intent.putExtra("imagePath",imagePath);
        intent.putExtra("type",cropType);
        activity.startActivityForResult(intent,REQUEST_CODE_CROP);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cut_scroll);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setOnBackClickClose();
        setToolbarText("图片预览");
        imagePath = getIntent().getStringExtra("imagePath");
        // A missing "type" extra falls back to the portrait crop.
        cropType = getIntent().getIntExtra("type",CROP_TYPE_PORTRAIT);
        bitmap = BitmapFactory.decodeFile(imagePath);
        imageView = findViewById(R.id.image);
        imageView.setImageBitmap(bitmap);
        topView  = findViewById(R.id.top_view);
        bottomView = findViewById(R.id.bottom_view);
        scrollView = findViewById(R.id.scroll_view);
        cropPanel = findViewById(R.id.crop_panel);
        // post defers setup until after layout, so the scroll view and image report real, non-zero
        // sizes.
        cropPanel.post(() -> {
            setupCropPanel();
            onCropReady();
        });
        initStatusBar();
    }

    private void onCropReady() {

    }

    /**
     * Example: scroll view 1600 px tall, image 1000 wide and 1200 tall, portrait type. cropHeight
     * is 600 and eachMargin is (1600 - 600) / 2 = 500, so the window spans 500 to 1100. Each
     * spacer is 500 tall, which lets the image's top and bottom both reach the window.
     */
    private void setupCropPanel() {
        RectF cropRect = new RectF();
        int screenHeight = this.scrollView.getHeight();
        int imageWidth = this.imageView.getWidth();
        int imageHeight = this.imageView.getHeight();
        int cropHeight;
        switch (cropType){
            case CROP_TYPE_PORTRAIT:
                cropHeight = imageWidth * 3 / 5;
                break;
            default:
                cropHeight = imageWidth;
                break;
        }
        int marginValue = screenHeight - cropHeight;
        int eachMargin = marginValue / 2;
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) this.scrollView.getLayoutParams();
        cropRect.left = imageLayoutParams.leftMargin;
        cropRect.right = cropRect.left + imageWidth;
        cropRect.top = eachMargin;
        cropRect.bottom = eachMargin + cropHeight;
        this.cropPanel.setCropRect(cropRect);
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        topLayoutParams.height = eachMargin;
        this.topView.setLayoutParams(topLayoutParams);
        // The same LayoutParams object is given to both spacers, so both get height eachMargin.
        this.bottomView.setLayoutParams(topLayoutParams);
        // Centres the image in the viewport: content height is 2 * 500 + 1200 = 2200, so scrolling
        // (2200 - 1600) / 2 = 300 lines the two centres up.
        scrollView.scrollTo(0,(eachMargin * 2 + imageHeight - screenHeight ) / 2);
    }
    private void saveCroppedImage(){
        if (bitmap == null) {
            showToast("图片保存失败");
            return;
        }
        int scrollY = this.scrollView.getScrollY();
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int showImageWidth = this.imageView.getWidth();
        int showImageHeight = this.imageView.getHeight();
        // Because the top spacer equals the window's top offset, scrollY is the shown image row at
        // the window's top. It is scaled to bitmap rows: with the image shown 1200 tall from a
        // 2400-row bitmap, scrollY 300 gives cropY 600.
        int cropY = this.scrollView.getScrollY() * originHeight / showImageHeight;
        int cropWidth = originWidth;
        int cropHeight;
        switch (cropType){
            case CROP_TYPE_PORTRAIT:
                // Only the vertical scale is used, and the full bitmap width is kept: shown width
                // 1000 gives 600 * 2400 / 1200 = 1200 rows for portrait. An image shorter than the
                // window is cut at its last row below.
                cropHeight = showImageWidth * 3 / 5 * originHeight / showImageHeight;
                break;
            default:
                cropHeight = showImageWidth * originHeight / showImageHeight;
                break;
        }
        Bitmap cropBitmap = Bitmap.createBitmap(bitmap,0,cropY,cropWidth,Math.min(cropHeight, originHeight - cropY));
        // A crop of the whole image is the shown bitmap itself; saving recycles it, so it is copied.
        if (cropBitmap == bitmap) {
            cropBitmap = bitmap.copy(bitmap.getConfig(), false);
        }
        saveBitmapAsync(cropBitmap);
        Log.e("mamz","position=" + scrollY);

    }
    /**
     * Writes the file on the io scheduler and recycles the cropped bitmap there. onNext runs on
     * the main thread, returns the path as RESULT_OK and finishes; a failure shows a toast and
     * keeps the screen open.
     */
    private void saveBitmapAsync(final Bitmap bitmap){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String path = CommonUtils.saveBitmapToFile(ImageCropActivity.this,bitmap);
                bitmap.recycle();
                e.onNext(path);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT_IMAGE_PATH,s);
                setResult(RESULT_OK,data);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                showToast("图片保存失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The download action is the only thing that starts the crop and save.
            case R.id.toolbar_download:
                saveCroppedImage();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The action's icon is replaced each time the menu is prepared.
        menu.findItem(R.id.toolbar_download).setIcon(R.mipmap.service_list_more);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Frees the full decoded bitmap; it may be null if the file could not be decoded.
        if(bitmap != null){
           bitmap.recycle();
        }
        super.onDestroy();
    }
}
