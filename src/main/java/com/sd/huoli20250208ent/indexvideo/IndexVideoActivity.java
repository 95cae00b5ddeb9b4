/*
 * Plays one video whose id, stream URL and picture URL arrive as intent extras, on a looping,
 * auto-rotating player with a speed picker, plus download, favourite and share actions. onCreate
 * wires the player and buttons, then loadVideoInfo fetches the favourite flag and share link;
 * until that reply arrives, the favourite and share buttons do nothing useful. For users who are
 * not VIP, a progress listener pauses playback once position passes 10000 and shows a
 * non-cancelable charge dialog. onResume resumes playback only if that dialog is gone or the user
 * has since become VIP. Sharing builds a QR-code image on a background thread, saves it to a file
 * and hands the path to the chosen app.
 */
package com.sd.huoli20250208ent.indexvideo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.IndexVideoInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.share.ShareItem;
import com.sd.huoli20250208ent.share.ShareItemAdapter;
import com.sd.huoli20250208ent.share.ShareUtils;
import com.sd.huoli20250208ent.utils.StoragePaths;
import com.sd.huoli20250208ent.utils.ApkDownloader;
import com.sd.huoli20250208ent.utils.ToastUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.slidr.Slidr;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class IndexVideoActivity extends BaseActivity{
    private VideoView videoView;
    private StandardVideoController videoController;
    private View actionLayout;
    private View shareButton;
    private View homeButton;
    /**
     * Overlay holding the five speed buttons; showSpeedMenu makes it visible and every speed
     * button hides it again.
     */
    private View speedLayer;
    private View downloadButton;
    private String url;
    /**
     * "1" means favourited; any other non-empty value means not. It stays null until loadVideoInfo
     * succeeds, which the collect button treats as still loading.
     */
    private String isFav;
    private ImageView collectButton;
    private String videoId;
    private Dialog shareDialog;
    /**
     * Filled only by loadVideoInfo; showShareDialog does nothing while this is empty.
     */
    private String shareUrl;
    private String picUrl;
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 exactly, orientation requests are dropped instead of being passed to the
        // framework; every other version passes them through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * The extra keys written here must match the ones onCreate reads; pciUrl is stored under "pic"
     * and later lands in picUrl.
     */
    public static void start(Context context, String id, String url, String pciUrl) {
        Intent intent = new Intent(context, IndexVideoActivity.class);
        intent.putExtra("videoId", id);
        intent.putExtra("url", url);
        intent.putExtra("pic", pciUrl);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_index_video_player);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).navigationBarColorInt(Color.WHITE).init();
        Slidr.attach(this);
        speedLayer = findViewById(R.id.speed_layer);
        videoView = findViewById(R.id.player);
        //创建控制器
        videoController = new StandardVideoController(this);
        videoView.setVideoController(videoController);

        videoView.setBackgroundColor(Color.WHITE);
        videoView.setAutoRotate(true);
        videoView.setLooping(true);
        videoId = intent.getStringExtra("videoId");
        url = intent.getStringExtra("url");
        picUrl = intent.getStringExtra("pic");
        // The stream URL is set together with request headers from CommonUtils, and the ijk player
        // factory is set before start() is called.
        videoView.setUrl(url, CommonUtils.getPlayerHeader(getApplicationContext()));
        videoView.setPlayerFactory(IjkPlayerFactory.create(this));
        videoView.start();
        actionLayout = findViewById(R.id.action);

        downloadButton = findViewById(R.id.player_download);
        downloadButton.setOnClickListener(view -> {
            // Users below level 1 stop here; checkVipLevel receives the message string and decides
            // whether to proceed.
            if (!CommonUtils.checkVipLevel(this, "只有会员才能下载视频", 1)){
                return;
            }
            RxPermissions rxPermissions = new RxPermissions(IndexVideoActivity.this);
            // requestEach emits one result per permission; only a grant starts the download, and a
            // denial is silently ignored.
            rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                if (permission.granted) {
                    // The saved file is named from the last part of the stream URL and written
                    // under StoragePaths.downloadPath.
                    String fileName = CommonUtils.getFileNameFromUrl(url);
                    ApkDownloader apkDownloader = new ApkDownloader(this, url, fileName, StoragePaths.downloadPath);
                    apkDownloader.requestPermissionAndDownload(0, false);
                }
            });
        });
        shareButton = findViewById(R.id.player_share);
        shareButton.setOnClickListener(view -> {
            showShareDialog();
        });
        collectButton = findViewById(R.id.player_collect);
        collectButton.setOnClickListener(view -> {

            // An empty flag means loadVideoInfo has not succeeded yet, so the tap shows a loading
            // toast instead of guessing the current state.
            if (TextUtils.isEmpty(isFav)){
                ToastUtils.show("加载中，请稍候！");
                return;
            }
            // Any value other than "1" counts as not favourited, so the tap creates a favourite;
            // "1" deletes it.
            if (!"1".equals(isFav)){
                RequestUtils.createIndexVideoFav(getApplicationContext(), videoId, new MyObserver<Object>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Object o) {
                        // Local state and the icon change only after the server confirms; on
                        // failure the error is just logged and the icon keeps its old state.
                        isFav = "1";
                        updateFavIcon();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                    }
                });
            }else {
                RequestUtils.deleteIndexVideoFav(getApplicationContext(), videoId, new MyObserver<Object>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Object o) {
                        isFav = "0";
                        updateFavIcon();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                    }
                });
            }
        });
        // isFav is still null here, so the plain icon shows until the info request returns.
        updateFavIcon();
        findViewById(R.id.player_share).setOnClickListener(view -> {

            showShareDialog();
        });
        homeButton = findViewById(R.id.player_home);
        // The player_home view opens the speed menu.
        homeButton.setOnClickListener(view -> showSpeedMenu());

        loadVideoInfo();
        // 0: not logged in, 1: logged in without VIP, 2: VIP
        int playerLevel = 1;
        if (!GlobalStaticData.isLogin(getApplicationContext())) {
            playerLevel = 0;
        }else if (!GlobalStaticData.isVip(getApplicationContext())) {
            playerLevel = 1;
        }else {
            playerLevel = 2;
        }
        // Only levels 0 and 1 get the listener, so VIP users never hit the playback limit. The
        // level is read once here, but the listener checks it again on every tick.
        if (playerLevel < 2) {
            videoController.setOnProgressListener(progressListener);
        }

        startTime = System.currentTimeMillis();
        // Each button sets the speed, stores its index (0 to 4 for 0.5x, 1.0x, 1.25x, 1.5x, 2.0x)
        // for showSpeedMenu to highlight, and hides the overlay.
        speedLayer.findViewById(R.id.speed_0_5_btn).setOnClickListener(view -> {videoView.setSpeed(0.5f); speedIndex = 0;speedLayer.setVisibility(View.GONE);});
        speedLayer.findViewById(R.id.speed_1_0_btn).setOnClickListener(view -> {videoView.setSpeed(1.0f); speedIndex = 1;speedLayer.setVisibility(View.GONE);});
        speedLayer.findViewById(R.id.speed_1_25_btn).setOnClickListener(view -> {videoView.setSpeed(1.25f); speedIndex = 2;speedLayer.setVisibility(View.GONE);});
        speedLayer.findViewById(R.id.speed_1_5_btn).setOnClickListener(view -> {videoView.setSpeed(1.5f); speedIndex = 3;speedLayer.setVisibility(View.GONE);});
        speedLayer.findViewById(R.id.speed_2_0_btn).setOnClickListener(view -> {videoView.setSpeed(2.0f); speedIndex = 4; speedLayer.setVisibility(View.GONE);});

    }

    /**
     * Starts at 1, matching the player's default 1.0x speed.
     */
    private int speedIndex = 1;
    @Override
    protected void onResume() {
        super.onResume();
        // While the charge dialog is up, playback resumes only if the user became VIP in the
        // meantime, and the dialog is dismissed first. Otherwise the video stays paused. With no
        // dialog showing, playback always resumes.
        if (vipDialog != null && vipDialog.isShowing()) {
            if (GlobalStaticData.isVip(getApplicationContext())) {
                vipDialog.dismiss();
                videoView.resume();
            }
        }else{
            videoView.resume();
        }
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the player when the activity is destroyed; videoView must not be used after this
        // call.
        videoView.release();
        super.onDestroy();
    }

    private void updateFavIcon(){
        // Any value that is not "1", null included, shows the plain icon.
        if (!"1".equals(isFav)){
            collectButton.setImageResource(R.mipmap.player_collect);
        }else {
            collectButton.setImageResource(R.mipmap.player_collect_highlight);
        }
    }

    private void loadVideoInfo(){
        // A successful reply sets both isFav and shareUrl, which enables the collect and share
        // buttons. A failure only logs, leaving both empty and both buttons inert.
        RequestUtils.getIndexVideoInfo(getApplicationContext(), videoId, new MyObserver<IndexVideoInfoBean>(getApplicationContext()){
            @Override
            public void onSuccess(IndexVideoInfoBean indexVideoInfoBean) {
                isFav = indexVideoInfoBean.getIs_fav();
                shareUrl = indexVideoInfoBean.getShare_url();
                updateFavIcon();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
            }
        });
    }

    private void showShareDialog(){
        if (TextUtils.isEmpty(shareUrl))
            return;
        // The dialog and its grid are built once and cached; later calls only show the cached
        // dialog again, and shareUrl is read from the field when an item is clicked.
        if (null == shareDialog) {
            shareDialog = CommonUtils.createBottomDialog(this);
            View root = LayoutInflater.from(this).inflate(R.layout.popup_share1, null);
            final GridView gridView = root.findViewById(R.id.share_grid);

            List<ShareItem> list = new ArrayList<>();

            // Each ShareItem pairs a target package with an activity class name, which
            // shareWithQrCode passes to ShareUtils along with the display name.
            ShareItem shareItem1 = new ShareItem();
            shareItem1.setAppName("微信");
            shareItem1.setDisplayName("微信");
            shareItem1.setIconResId(R.mipmap.wx);
            shareItem1.setPkgName("com.tencent.mm");
            shareItem1.setLaunchClassName("com.tencent.mm.ui.tools.ShareImgUI");
            list.add(shareItem1);

            ShareItem shareItem2 = new ShareItem();
            shareItem2.setAppName("微信朋友圈");
            shareItem2.setDisplayName("微信");
            shareItem2.setIconResId(R.mipmap.pyq);
            shareItem2.setPkgName("com.tencent.mm");
            shareItem2.setLaunchClassName("com.tencent.mm.ui.tools.ShareToTimeLineUI");
            list.add(shareItem2);

            ShareItem shareItem3 = new ShareItem();
            shareItem3.setAppName("QQ好友");
            shareItem3.setDisplayName("QQ");
            shareItem3.setIconResId(R.mipmap.qq);
            shareItem3.setPkgName("com.tencent.mobileqq");
            shareItem3.setLaunchClassName("com.tencent.mobileqq.activity.JumpActivity");
            list.add(shareItem3);

            ShareItem shareItem4 = new ShareItem();
            shareItem4.setAppName("QQ空间");
            shareItem4.setDisplayName("QQ空间");
            shareItem4.setIconResId(R.mipmap.qqkj);
            shareItem4.setPkgName("com.qzone");
            shareItem4.setLaunchClassName("com.qzonex.module.operation.ui.QZonePublishMoodActivity");
            list.add(shareItem4);

            ShareItem shareItem5 = new ShareItem();
            shareItem5.setAppName("新浪微博");
            shareItem5.setDisplayName("新浪微博");
            shareItem5.setIconResId(R.mipmap.wb);
            shareItem5.setPkgName("com.sina.weibo");
            shareItem5.setLaunchClassName("com.sina.weibo.composerinde.ComposerDispatchActivity");
            list.add(shareItem5);

            final ShareItemAdapter adapter = new ShareItemAdapter(this, list);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ShareItem item = adapter.getItem(i);
                    RxPermissions rxPermissions = new RxPermissions(IndexVideoActivity.this);
                    // Storage permission is requested first because shareWithQrCode writes the
                    // composed image to a file; a denial cancels the share silently.
                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(per -> {
                        if (per.granted) {
                            shareWithQrCode(shareUrl, R.mipmap.share_bg, item);
                        }
                    });

                }
            });
            root.findViewById(R.id.cancel).setOnClickListener(v -> shareDialog.dismiss());
            shareDialog.setContentView(root);
        }
        shareDialog.show();
    }

    private void shareWithQrCode(String url, int bgResId, ShareItem item) {
        // Decoding, QR encoding, composing and saving all run on the io scheduler, and only the
        // resulting file path is delivered to the main thread for the share call.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The QR code is a square whose side comes from the qrcode_size dimension, with
                // the launcher bitmap passed in as its logo.
                int size = getResources().getDimensionPixelSize(R.dimen.qrcode_size);
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
                Bitmap qrCode = CodeUtils.createImage(url, size, size, logo);
                // The logo is recycled once the QR bitmap exists because nothing below uses it.
                logo.recycle();
                // A combination of qr code and background picture
                Bitmap bitmapAppAndBg = CommonUtils.composeShareBackground(getApplicationContext(), qrCode);
                String savedPhotoPath = CommonUtils.saveBitmapToFile(IndexVideoActivity.this, bitmapAppAndBg);
                // Only onNext is emitted, never onComplete. Any exception thrown above goes to
                // onError instead, which shows the failure toast.
                e.onNext(savedPhotoPath);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                ShareUtils.shareImageToApp(IndexVideoActivity.this, s, url, item.getPkgName(), item.getLaunchClassName(), item.getDisplayName());
            }

            @Override
            public void onError(Throwable e) {
                showToast("分享失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Set the first time the limit is hit. onResume and progressListener both check isShowing so
     * they do not act while it is open.
     */
    private Dialog vipDialog;
    private long startTime;
    /**
     * Called on playback progress for users who were not VIP at onCreate. Once position passes
     * 10000 it pauses the video and shows the charge dialog.
     */
    private StandardVideoController.OnProgressListener progressListener = new StandardVideoController.OnProgressListener() {
        @Override
        public void onProgress(int position, int duration) {
            // Without this guard, every progress tick after the limit would pause the video and
            // open another dialog.
            if (vipDialog != null && vipDialog.isShowing()) {
                return;
            }
            if (position > 10000) {
                // The level is recomputed on each tick, so a user who became VIP after onCreate is
                // no longer blocked. Example: a logged-in non-VIP user at position 10500 gets
                // level 1, so playback pauses and the dialog opens with level 1.
                int playerLevel = 1;
                if (!GlobalStaticData.isLogin(getApplicationContext())) {
                    playerLevel = 0;
                }else if (!GlobalStaticData.isVip(getApplicationContext())) {
                    playerLevel = 1;
                }else {
                    playerLevel = 2;
                }
                if (playerLevel < 2) {
                    videoView.pause();

                    vipDialog = CommonUtils.showNonCancelableChargeDialog(IndexVideoActivity.this, "只有会员才能观看", playerLevel);
                    // A first (non-repeated) back press closes the whole activity. Returning false
                    // still lets the dialog handle the key as it normally would.
                    vipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
                                finish();
                            }
                            return false;
                        }
                    });
                }
            }
        }
    };

    private void showSpeedMenu(){
        // Resets all five entries to white with their check images hidden, then the switch
        // highlights the entry for speedIndex in 0xFFFFE249 and shows its image. For example,
        // speedIndex 2 marks 1.25x.
        speedLayer.setVisibility(View.VISIBLE);
        ((TextView)speedLayer.findViewById(R.id.speed_0_5)).setTextColor(Color.WHITE);
        speedLayer.findViewById(R.id.speed_0_5_img).setVisibility(View.GONE);
        ((TextView)speedLayer.findViewById(R.id.speed_1_0)).setTextColor(Color.WHITE);
        speedLayer.findViewById(R.id.speed_1_0_img).setVisibility(View.GONE);
        ((TextView)speedLayer.findViewById(R.id.speed_1_25)).setTextColor(Color.WHITE);
        speedLayer.findViewById(R.id.speed_1_25_img).setVisibility(View.GONE);
        ((TextView)speedLayer.findViewById(R.id.speed_1_5)).setTextColor(Color.WHITE);
        speedLayer.findViewById(R.id.speed_1_5_img).setVisibility(View.GONE);
        ((TextView)speedLayer.findViewById(R.id.speed_2_0)).setTextColor(Color.WHITE);
        speedLayer.findViewById(R.id.speed_2_0_img).setVisibility(View.GONE);
        switch (speedIndex) {
            case 0:
                ((TextView)speedLayer.findViewById(R.id.speed_0_5)).setTextColor(0xFFFFE249);
                speedLayer.findViewById(R.id.speed_0_5_img).setVisibility(View.VISIBLE);
                break;
            case 1:
                ((TextView)speedLayer.findViewById(R.id.speed_1_0)).setTextColor(0xFFFFE249);
                speedLayer.findViewById(R.id.speed_1_0_img).setVisibility(View.VISIBLE);
                break;
            case 2:
                ((TextView)speedLayer.findViewById(R.id.speed_1_25)).setTextColor(0xFFFFE249);
                speedLayer.findViewById(R.id.speed_1_25_img).setVisibility(View.VISIBLE);
                break;
            case 3:
                ((TextView)speedLayer.findViewById(R.id.speed_1_5)).setTextColor(0xFFFFE249);
                speedLayer.findViewById(R.id.speed_1_5_img).setVisibility(View.VISIBLE);
                break;
            case 4:
                ((TextView)speedLayer.findViewById(R.id.speed_2_0)).setTextColor(0xFFFFE249);
                speedLayer.findViewById(R.id.speed_2_0_img).setVisibility(View.VISIBLE);
                break;
        }
    }

}
