/*
 * Shows a QR code for either the TYPE_KAN or the TYPE_SHARE variant, chosen by an intent extra.
 * onCreate builds the share link from the cached config and user id, picks the matching background
 * image and rule text, and renders the QR bitmap once. The copy button puts that link on the
 * clipboard. The save button asks for storage permission, then on an IO thread combines the QR
 * bitmap and background into one image and writes it to a file.
 */
package com.sd.huoli20250208ent.homeui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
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

public class ShareQrActivity extends BaseActivity implements View.OnClickListener{
    public static final String EXTRA_TYPE_KEY = "EXTRA_TYPE";
    public static final int TYPE_KAN = 1;
    public static final int TYPE_SHARE = 2;
    /**
     * TYPE_KAN is also the value used when the intent carries no type extra.
     */
    private int shareType = TYPE_KAN;

    /**
     * Set in onCreate and reused by saveQrCodeImage, so the saved image uses the same background
     * as the screen.
     */
    private int backgroundRes;
    private ImageView qrCodeView;
    private Bitmap qrCodeBitmap;
    private TextView ruleText;
    private View copyLinkButton;
    private View saveQrCodeButton;
    private String shareUrl = "";

    public static void start(Context context,int type){
        Intent intent = new Intent(context,ShareQrActivity.class);
        intent.putExtra(EXTRA_TYPE_KEY,type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_kan_activity);
        fullScreen();
        ruleText = findViewById(R.id.kan_qa);
        qrCodeView = findViewById(R.id.qrcode);
        copyLinkButton = findViewById(R.id.copy_link);
        saveQrCodeButton = findViewById(R.id.save_qrcode);
        saveQrCodeButton.setOnClickListener(this::onClick);
        copyLinkButton.setOnClickListener(this::onClick);
        // Must run before the link and background are chosen, since both depend on shareType.
        readShareType();
        ConfigBean cb = GlobalStaticData.getConfig(getApplicationContext());
        String ruleString = "";
        // Without a config, the rule text stays empty and backgroundRes keeps its default of 0.
        if (cb!=null){
            // For example, type 2 and uid 7 give the download URL followed by "?type=2&uid=7" once
            // the uid is appended below.
            shareUrl = cb.getApp_down_url()+"?type="+shareType;
            if (shareType==TYPE_KAN){
                backgroundRes = R.mipmap.kan_bg;
                ruleString = "砍价规则说明：\r\n"+cb.getKan_note();
            }else{
                ruleString = "分享规则说明：\r\n"+cb.getShare_note();
                backgroundRes = R.mipmap.share_bg;
            }
        }
        UserInfoBean myUserInfoBean = GlobalStaticData.getUserInfo(getApplicationContext());
        if(myUserInfoBean != null){
            shareUrl = shareUrl + "&uid=" + myUserInfoBean.getUid();
        }
        ruleText.setText(ruleString);
        ((ImageView)findViewById(R.id.share_kan_bg)).setImageResource(backgroundRes);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
        int qrCodeSize = getResources().getDimensionPixelSize(R.dimen.qrcode_size);
        // Square QR code sized from a dimension resource, with the launcher icon as its centre
        // logo.
        qrCodeBitmap = CodeUtils.createImage(shareUrl,qrCodeSize,qrCodeSize, logo);
        qrCodeView.setImageBitmap(qrCodeBitmap);
    }

    private void readShareType() {
        shareType = getIntent().getIntExtra(EXTRA_TYPE_KEY,TYPE_KAN);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.copy_link:
                CommonUtils.copyToClipboard(getApplicationContext(),shareUrl);
                showToast("复制成功");
                break;
            case R.id.save_qrcode:
                // requestEach emits one Permission per requested permission. Only a grant leads to
                // saving, and a denial does nothing.
                new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    saveQrCodeImage();
                                }
                            }
                        });
                break;
        }
    }

    // Composes the share image off the main thread, saves it and reports the saved path
    private void saveQrCodeImage() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Bitmap shareBitmap = CommonUtils.createShareImage(getApplicationContext(), null, qrCodeBitmap, backgroundRes, null);
                // The emitted value is the saved file's path. An exception thrown while composing
                // or writing reaches onError instead.
                emitter.onNext(CommonUtils.saveBitmapToFile(ShareQrActivity.this, shareBitmap));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String path) {
                showLongToast("图片保存为：" + path);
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
}
