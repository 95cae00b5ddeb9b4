/*
 * Shows the user's share code, two notes and a QR image of the share url, all from one request
 * made in onCreate. Until that request succeeds, shareInfo stays null and both buttons do nothing.
 * Copy link puts the url on the clipboard. Save asks for storage permission, then composes the QR
 * onto a background and writes it to a file on an io thread, reporting the path in a toast on the
 * main thread. onDestroy recycles the QR bitmap, so the save works from its own copy.
 */
package com.sd.huoli20250208ent.homeui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.ShareInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private TextView shareCodeText;
    private TextView noteOneView;
    private TextView noteTwoView;
    private ImageView qrCodeImage;
    private View copyLinkButton;
    private View saveButton;

    /**
     * Null until the share info arrives; recycled in onDestroy.
     */
    private Bitmap qrCodeBitmap;

    /**
     * Set only by a successful loadShareInfo; onClick and saveQrCode return early while it is
     * null.
     */
    private ShareInfoBean shareInfo;

    /**
     * Passes no extras; the screen fetches everything itself.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_activity);

        ImmersionBar.with(this)
                .statusBarColorInt(Color.BLACK)
                .statusBarDarkFont(false)
                .navigationBarColorInt(Color.BLACK)
                .fitsSystemWindows(true)
                .init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null because setSupportActionBar ran just before; the built-in title is hidden
        // because the toolbar_title view shows the heading.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back_white);
        setOnBackClickClose();
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("我的分享");
        toolbarTitle.setTextColor(Color.WHITE);

        noteOneView = findViewById(R.id.note1);
        noteTwoView = findViewById(R.id.note2);
        shareCodeText = findViewById(R.id.share_code);
        qrCodeImage = findViewById(R.id.qrcode);
        copyLinkButton = findViewById(R.id.copy_link);
        saveButton = findViewById(R.id.save_qrcode);
        // Both buttons share one handler, which tells them apart by view id.
        saveButton.setOnClickListener(this::onClick);
        copyLinkButton.setOnClickListener(this::onClick);

        loadShareInfo();
    }

    @Override
    public void onClick(View v) {
        if (shareInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.copy_link:
                CommonUtils.copyToClipboard(getApplicationContext(), shareInfo.getUrl());
                showToast("复制成功");
                break;
            case R.id.save_qrcode:
                RxPermissions rxPermission = new RxPermissions(this);
                // requestEach emits one Permission for the storage request; the save runs only if
                // it is granted, and a denial does nothing.
                rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (permission.granted) {
                                    saveQrCode();
                                }
                            }
                        });
                break;
        }
    }

    private void saveQrCode() {
        if (shareInfo == null) {
            return;
        }
        // A copy taken here, so that leaving the screen, which recycles qrCodeBitmap, cannot pull
        // it from under the save.
        final Bitmap qrCode = qrCodeBitmap == null ? null : qrCodeBitmap.copy(qrCodeBitmap.getConfig(), false);
        // Composing and writing run on the io thread, while the toasts run on the main thread; an
        // exception thrown in subscribe reaches onError and shows the failure toast.
        Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // Runs off the main thread, so it reads the copy of qrCodeBitmap as set by
                        // the last successful load.
                        Bitmap bitmap = CommonUtils.composeShareBackground(getApplicationContext(), qrCode);
                        String filePath = CommonUtils.saveBitmapToFile(ShareActivity.this, bitmap);
                        emitter.onNext(filePath);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("图片保存失败");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(String s) {
                        // s is the path returned by saveBitmapToFile.
                        showLongToast("图片保存为：" + s);
                    }
                });
    }

    private void loadShareInfo() {
        RequestUtils.getShareInfo(getApplicationContext(), new MyObserver<ShareInfoBean>(getApplicationContext()) {
            public void onSuccess(final ShareInfoBean shareInfoBean) {
                shareInfo = shareInfoBean;

                shareCodeText.setText(shareInfoBean.getCode());
                noteOneView.setText(cleanNote(shareInfoBean.getNote_1()));
                noteTwoView.setText(cleanNote(shareInfoBean.getNote_2()));

                String shareUrl = shareInfoBean.getUrl();

                // The launcher icon is decoded on each success and drawn as a logo in the QR
                // centre.
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
                int size = getResources().getDimensionPixelSize(R.dimen.qrcode_size);

                // Encodes the share url into a square QR image whose side comes from the
                // qrcode_size dimension.
                qrCodeBitmap = CodeUtils.createImage(shareUrl, size, size, logo);

                qrCodeImage.setImageBitmap(qrCodeBitmap);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Only logged, so shareInfo and qrCodeBitmap stay null and the buttons stay inert.
                Log.e("mamz", "onFailure: " );
            }
        });
    }

    /**
     * Strips surrounding whitespace and removes every <br/> tag, e.g. "  line one<br/>line two "
     * becomes "line oneline two"; a null note stays null.
     */
    private String cleanNote(String note) {
        if (note == null) {
            return null;
        }
        String cleaned = note.trim();
        if (cleaned.startsWith("\n")) {
            cleaned = cleaned.substring(1);
        }
        return cleaned.replace("<br/>", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled here; a save still running on the io thread reads its own copy.
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
        }
    }
}
