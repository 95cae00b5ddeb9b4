/*
 * Shows a vertically paged, full-screen video feed that starts at a chosen position, plays the
 * current page and quietly buffers the next one, and reports list or favorite changes back to the
 * launching fragment. A launcher passes a position and a list source. The source selects the
 * shared list from GlobalStaticData, which feeds the adapter, and sets the paging endpoint. The
 * pager layout manager calls back on init and on page change; those callbacks drive playAt, which
 * moves one main player and one 1x1 preload player into the current page's container. Network
 * observers update the adapter in place, and the result flags are OR-ed into the value passed to
 * setResult. Side dialogs are built once on first use and then reused; they cover sharing a
 * generated QR image, an owner menu, and a local list of saved comments.
 */
package com.sd.huoli20250208ent.playerui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.AddFireValueBean;
import com.sd.huoli20250208ent.beans.AliVideoUrlBean;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;
import com.sd.huoli20250208ent.beans.ShareInfoBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.share.ShareItem;
import com.sd.huoli20250208ent.share.ShareItemAdapter;
import com.sd.huoli20250208ent.share.ShareUtils;
import com.sd.huoli20250208ent.utils.StoragePaths;
import com.sd.huoli20250208ent.utils.ApkDownloader;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.PreferenceUtil;
import com.sd.huoli20250208ent.utils.ScreenUtils;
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

/**
 * 视频详情播放页面
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result codes are bit flags OR-ed into resultFlags, so a caller can see both changes at once:
     * list grown (1) plus favorite changed (2) gives 3. RESULT_DELETED (4) is never combined; it
     * replaces the flags before finish. SOURCE_* values pick the list in GlobalStaticData and the
     * paging endpoint; GlobalStaticData.DATA_SOURCE_PERSONAL_PRIVATE is checked in readIntentExtras
     * and showMenuDialog.
     */
    public static final int RESULT_LIST_CHANGED = 1;
    public static final int SOURCE_HOT_LIST = 1;
    public static final int SOURCE_FAVORITES = 2;
    public static final int SOURCE_RANDOM = 3;
    public static final int SOURCE_PERSONAL = 4;
    public static final int RESULT_FAVORITE_CHANGED = 2;
    public static final int RESULT_DELETED = 4;
    /**
     * Intent extra keys shared by the two launch helpers and readIntentExtras; changing one side
     * alone makes the activity silently fall back to the defaults.
     */
    private static final String EXTRA_POSITION_KEY = "EXTRA_POSITION";
    private static final String EXTRA_CAN_MODIFY_KEY = "EXTRA_CAN_MODIFY";
    private static final String EXTRA_DATA_SOURCE_KEY = "EXTRA_DATA_SOURCE";
    private static final String TAG = "TikTokActivity";

    /**
     * initialPosition comes from the intent; initialScrolled makes sure the first onResume scrolls
     * there once and later resumes only resume playback.
     */
    private RecyclerView recyclerView;
    private int initialPosition = 0;
    private boolean initialScrolled = false;

    /**
     * Two independent players: the main one loops the visible video, and the preload one is parked
     * at 1x1 px in the same container so the next video starts buffering before the user swipes.
     */
    private ThumbVideoController controller;//主窗口控制器
    private VideoView playerView;//主窗口播放器
    private ThumbVideoController preloadController;//预加载控制器
    private VideoView preloadVideoView;//预加载播放器

    private VideoListAdapter videoAdapter;
    private int currentPosition;
    private ImageView collectButton;
    private View moreButton;
    private Dialog commentDialog;
    private Dialog fireDialog;
    private Dialog shareDialog;
    private Dialog menuDialog;
    /**
     * systemComments holds the built-in entries; comments holds those same entries first, followed
     * by the user's saved ones. onDestroy persists only the tail after systemComments.size(), so
     * the system entries must stay at the front.
     */
    private List<String> systemComments = new ArrayList<>();
    private List<String> comments = new ArrayList<>();
    private EditText commentEditText;
    private ListView fireListView;
    private CommentListAdapter fireAdapter;
    /**
     * Shared list object obtained from GlobalStaticData for the chosen source; the adapter is
     * built on it, and currentPosition indexes into it directly in the contribute action.
     */
    private List<HotVideoListItemBean> videoList;
    /**
     * Index of the comment being edited, or -1 when the OK button should append a new comment
     * instead of replacing one.
     */
    private int editingIndex = -1;
    private TextView likeCountView;
    private TextView descriptionView;
    private boolean listLoaded = false;
    private boolean favoriteChanged = false;
    private int sourceType = 0;
    private String shareUrl = "";
    /**
     * Accumulates result bits across several successful requests; each success ORs its bit in and
     * calls setResult again, so the last call carries every change so far.
     */
    private int resultFlags = 0;

    /**
     * Opens the player without the modify extra, so readIntentExtras reads false and the owner
     * menu button stays hidden.
     */
    public static void launchWithPosition(Fragment fragment, int requestCode, int dataSource, int pos) {
        Intent intent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);
        intent.putExtra(EXTRA_POSITION_KEY, pos);
        intent.putExtra(EXTRA_DATA_SOURCE_KEY, dataSource);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launchWithPosition, but the caller decides whether the more button, and with it the
     * make public/private and delete menu, is shown.
     */
    public static void launchWithModify(Fragment fragment, int requestCode, int dataSource, int pos, boolean modify) {
        Intent intent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);
        intent.putExtra(EXTRA_POSITION_KEY, pos);
        intent.putExtra(EXTRA_DATA_SOURCE_KEY, dataSource);
        intent.putExtra(EXTRA_CAN_MODIFY_KEY, modify);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested on every API level except exactly 26 (O); on 26 the orientation is
        // left as declared elsewhere.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_tiktok);
        moreButton = findViewById(R.id.more);

        //沉浸式状态栏
        ImmersionBar.with(this).transparentStatusBar()  //透明状态栏
                .statusBarDarkFont(true)   //状态栏字体是深色
                .navigationBarColorInt(Color.WHITE)  //导航栏颜色
                .init();

        // Both players are CachedVideoView instances because playAt later casts the preload view
        // to call isCached().
        playerView = new CachedVideoView(this);
        playerView.setLooping(true);//循环

        //主窗口控制器
        controller = new ThumbVideoController(this);
        playerView.setVideoController(controller);

        //主窗口监听
        playerView.setOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                // State -1 (error) usually means the stored source URL no longer plays. A fresh
                // URL is fetched for currentPosition, and its success callback replays that page
                // if it is still shown.
                // There is no retry limit, so a video that keeps failing keeps triggering new
                // fetches.
                switch (playState) {

                    case VideoView.STATE_ERROR: //播放出错
                        fetchVideoUrl();//重新获取视频地址并播放
                        break;

                    case VideoView.STATE_PREPARED: //准备完成
                        playerView.getVideoSize();
                        break;
                }
            }
        });

        //预加载窗口声明
        preloadVideoView = new CachedVideoView(this);
        // The preload player does not loop; it only needs to start once so the stream begins to
        // buffer.
        preloadVideoView.setLooping(false);

        //预加载窗口控制器
        preloadController = new ThumbVideoController(this);
        preloadVideoView.setVideoController(preloadController);

        //关闭音频焦点，允许并行播放
        playerView.setEnableAudioFocus(false);
        // With audio focus off and parallel play on, starting the muted preload player should not
        // pause the main player. Both flags are set on both views.
        playerView.setEnableParallelPlay(true);

        preloadVideoView.setEnableAudioFocus(false);
        preloadVideoView.setEnableParallelPlay(true);

        recyclerView = findViewById(R.id.rv);

        // Must run before setupRecyclerView, because it fills videoList and sourceType, which the
        // adapter, the load-more check and the endpoint choice all read.
        readIntentExtras(getIntent());
        setupRecyclerView();
        setupButtons();
        // Attaches a slide-to-close gesture to this activity.
        Slidr.attach(this);

        ConfigBean config = GlobalStaticData.getConfig(getApplicationContext());
        if (config != null) {
            // Builds the share link from the configured download URL, e.g. a URL U and uid 42 give
            // "U?type=2&uid=42"; the uid part is appended only when user info exists.
            shareUrl = config.getApp_down_url() + "?type=2";
        }
        UserInfoBean userInfo = GlobalStaticData.getUserInfo(getApplicationContext());
        if (userInfo != null) {
            shareUrl += "&uid=" + userInfo.getUid();
        }
    }

    /**
     * 获取视频地址
     */
    private void fetchVideoUrl() {
        // Asks the server for a fresh playable URL for the video at currentPosition. The result is
        // stored in the adapter, so later playAt calls and the download action use it.
        final int position = currentPosition;
        RequestUtils.getAliVideoUrl(getApplicationContext(),
                videoAdapter.getId(position),
                new MyObserver<AliVideoUrlBean>(getApplicationContext()) {

                    @Override
                    public void onSuccess(AliVideoUrlBean data) {
                        // playAt is called only after the new URL is cached, because playAt reads
                        // the source back from the adapter rather than taking it as a parameter.
                        // The URL belongs to the page that failed; it plays only if still shown.
                        videoAdapter.setSrc(position, data.getSrc());//缓存获取到的url
                        if (position == currentPosition) {
                            playAt(position);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                    }
                });
    }

    /**
     * 读取intent传的数据
     * @param intent
     */
    private void readIntentExtras(Intent intent) {
        //视频播放位置
        initialPosition = intent.getIntExtra(EXTRA_POSITION_KEY, 0);

        //视频数据源
        sourceType = intent.getIntExtra(EXTRA_DATA_SOURCE_KEY, SOURCE_HOT_LIST);

        //视频列表
        videoList = GlobalStaticData.getList(sourceType);
        // The menu button stays hidden unless the launcher explicitly allowed modification; the
        // listener is attached only in that case.
        boolean canModify = intent.getBooleanExtra(EXTRA_CAN_MODIFY_KEY, false);
        if (canModify) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(view -> {
                showMenuDialog();
            });
        }
        // For the personal public and private sources, the action button bar is hidden.
        if (sourceType == SOURCE_PERSONAL || sourceType == GlobalStaticData.DATA_SOURCE_PERSONAL_PRIVATE) {
            findViewById(R.id.action).setVisibility(View.GONE);
        }
    }

    /**
     * 播放
     * @param position
     */
    private void playAt(int position) {
        // Guards callbacks that arrive after the activity is destroyed, such as a late
        // fetchVideoUrl success. The isDestroyed check exists only from API 17, so older devices
        // skip the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        // Both players are released first, so neither keeps decoding the previous pair of URLs
        // before new ones are set.
        preloadVideoView.release();
        playerView.release();

        // Takes the container from child 0 of the RecyclerView, which relies on the paging layout
        // manager having only the current page attached at index 0 when this runs.
        FrameLayout container = recyclerView.getChildAt(0).findViewById(R.id.container);
        Glide.with(this).load(videoAdapter.getPic(position)).into(controller.getThumb());//加载视频大图

        // remove exists parent
        ViewParent parent = playerView.getParent();
        // A View can have only one parent, and addView on a view that still has a parent throws
        // IllegalStateException. Both players are therefore detached from the previous page's
        // container before being added to this one.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(playerView);
            ((FrameLayout) parent).removeView(preloadVideoView);
        }

        //添加主窗口和预加载窗口到容器
        container.addView(playerView);
        // The preload player is added at 1x1 px, so it is part of the layout and can render
        // without being visible to the user.
        container.addView(preloadVideoView, 1, 1);

        //设置主窗口url
        playerView.setUrl(videoAdapter.getSrc(position), CommonUtils.getPlayerHeader(getApplicationContext()));

        //主窗口自适应
        playerView.setScreenScale(VideoView.SCREEN_SCALE_DEFAULT);
        playerView.start();
        //主窗口播放处理end

        if (position < videoAdapter.getItemCount() - 1 && !TextUtils.isEmpty(videoAdapter.getSrc(position + 1))) {
            // Preloading needs a next item, i.e. position <= itemCount - 2, and that item must
            // already have a non-empty source. With 10 items, position 9 never preloads.
            preloadVideoView.setUrl(videoAdapter.getSrc(position + 1), CommonUtils.getPlayerHeader(getApplicationContext()));

            //已经缓存，则无需播放
            if(!((CachedVideoView) preloadVideoView).isCached()) {
                //播放预加载窗口start
                ViewParent preloadParent = preloadVideoView.getParent();
                // The preload view is detached again before this second addView, because the
                // earlier addView at 1x1 already gave it this container as parent.
                if (preloadParent instanceof FrameLayout) {
                    ((FrameLayout) preloadParent).removeView(preloadVideoView);
                }

                container.addView(preloadVideoView, 1, 1);
                preloadVideoView.setScreenScale(VideoView.SCREEN_SCALE_DEFAULT);
                preloadVideoView.start();
                // Mute is applied right after start so the background buffering is not heard over
                // the main video.
                preloadVideoView.setMute(true);
                //播放预加载窗口end
            }
        }
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only the main player is paused; the preload player is left as it is.
        playerView.pause();
    }

    /**
     * 恢复
     */
    @Override
    protected void onResume() {
        Log.e("mamz", "resumed");
        super.onResume();
        // The first resume scrolls the pager to the launch position instead of resuming, because
        // nothing has played yet. Every later resume continues the player that onPause paused.
        if (!initialScrolled) {
            recyclerView.scrollToPosition(initialPosition);
            initialScrolled = true;
        } else {
            playerView.resume();
        }
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.release();
        preloadVideoView.release();
        // Saves only the user-added part of the comment list, e.g. 3 system comments and 5 entries
        // in total save subList(3, 5), the last 2. If the fire dialog was never opened, the saved
        // comments were never loaded, so they are left as they are.
        if (fireDialog != null) {
            PreferenceUtil.setUserComments(getApplicationContext(), comments.subList(systemComments.size(), comments.size()));
        }
    }

    /**
     * 加载更多视频
     */
    private void loadMoreVideos() {
        String api = "";
        // Only sources 1–3 can page. Any other source returns before a request is made, so
        // load-more is never marked complete and makes no further request.
        switch (sourceType) {
            case SOURCE_HOT_LIST:
                api = "/hot_video/getList";
                break;
            case SOURCE_FAVORITES:
                api = "/fav/getList";
                break;
            case SOURCE_RANDOM:
                api = "/hot_video/getRandList";
                break;
            default:
                return;
        }
        // Requests the page after the one GlobalStaticData records for this source, with a page
        // size of 30. The page number is sent as a string, e.g. current page 2 becomes "3".
        RequestUtils.getVideoList(getApplicationContext(), api,
                (GlobalStaticData.getCurrentPage(sourceType) + 1) + "", "30",
                new MyObserver<BaseListBean<HotVideoListItemBean>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(BaseListBean<HotVideoListItemBean> data) {
                        // The list-changed bit is set before the data is appended, so the caller
                        // is told to refresh even if this page turns out to be the last.
                        listLoaded = true;
                        resultFlags = resultFlags | RESULT_LIST_CHANGED;
                        setResult(resultFlags);
                        videoAdapter.addData(data.getList());
                        // A full page of 30 means more may exist, so load-more stays armed. Any
                        // shorter page, e.g. 12 items, ends paging; an exactly empty final page
                        // also ends it.
                        if (data.getList().size() == 30) {
                            videoAdapter.loadMoreComplete();
                        } else {
                            videoAdapter.loadMoreEnd(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                        videoAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Sends the public/private switch for the current video. On success the activity reports
     * RESULT_DELETED, replacing any earlier flags, and closes. Failure is only logged and the page
     * stays open.
     */
    private void setVideoPublic(boolean isPublic) {
        RequestUtils.setPersonalVideoPublic(getApplicationContext(),
                videoAdapter.getId(currentPosition),
                isPublic,
                new MyObserver<Object>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Object data) {
                        // setResult replaces the whole result code, so list or favorite bits set
                        // earlier are not reported once this succeeds.
                        setResult(RESULT_DELETED);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                    }
                });
    }

    /**
     * Deletes the current personal video on the server. Success reports RESULT_DELETED and
     * finishes, just like a visibility change; failure only logs.
     */
    private void deleteVideo() {
        RequestUtils.deletePersonalVideo(getApplicationContext(),
                videoAdapter.getId(currentPosition), new MyObserver<Object>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Object data) {
                        setResult(RESULT_DELETED);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                    }
                });
    }

    /**
     * Connects the adapter, the load-more trigger and the vertical pager. The pager's callbacks
     * decide when and which position is played.
     */
    private void setupRecyclerView() {
        videoAdapter = new VideoListAdapter(this, videoList);
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreVideos();
            }
        }, recyclerView);
        // The initial list is assumed to come in pages of 30, so a remainder means the last page
        // was short: 45 items (45 % 30 = 15) disables load-more, while 60 or 0 items leave it
        // enabled.
        if (videoList.size() % 30 > 0) {//已到底部
            videoAdapter.loadMoreEnd(true);
        }
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoAdapter);

        //翻页监听
        layoutManager.setOnViewPagerListener(new PlayerStateListener() {
            @Override
            public void onInitComplete() {
                Log.e("mamz", "onInitComplete");
                // On init the page being played is the launch position rather than the callback's
                // own index, which is why onResume scrolls there first.
                currentPosition = initialPosition;
                playAt(currentPosition);
                updateCollectIcon();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only the player of the current page is released; a page leaving at any other
                // position is ignored.
                if (currentPosition == position) {
                    playerView.release();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // Re-selecting the page already playing is ignored, so a settle on the same page
                // does not restart the video.
                if (currentPosition == position) {
                    return;
                }
                // playAt runs before currentPosition is updated, but its error and refetch paths
                // read currentPosition asynchronously, by which time it points to the new page.
                playAt(position);//播放位置
                currentPosition = position;
                updateCollectIcon();//设置收藏
            }
        });
    }

    private void setupButtons() {
        // All four action buttons go through the shared onClick switch, which dispatches on view
        // id.
        findViewById(R.id.player_home).setOnClickListener(this::onClick);
        findViewById(R.id.player_download).setOnClickListener(this::onClick);
        collectButton = findViewById(R.id.player_collect);
        collectButton.setOnClickListener(this::onClick);
        findViewById(R.id.player_share).setOnClickListener(this::onClick);
    }

    /**
     * The share sheet is inflated on first use and then reused. Each grid tap asks for storage
     * permission, because sharing writes a generated image file, and shares only when permission
     * is granted.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = CommonUtils.createBottomDialog(this);
            View popup = LayoutInflater.from(this).inflate(R.layout.popup_share1, null);
            GridView grid = popup.findViewById(R.id.share_grid);
            ShareItemAdapter adapter = new ShareItemAdapter(this, buildShareApps());
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ShareItem item = adapter.getItem(position);
                    RxPermissions permissions = new RxPermissions(VideoPlayerActivity.this);
                    permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(p -> {
                                // A denied permission ends silently, with no message to the user.
                                if (p.granted) {// 用户已经同意该权限
                                    shareToApp(item);
                                }
                            });
                }
            });
            popup.findViewById(R.id.cancel).setOnClickListener(v -> {
                shareDialog.dismiss();
            });
            shareDialog.setContentView(popup);
        }
        shareDialog.show();
    }

    /**
     * Fetches the text to encode from the server before building the share image. Failure only
     * logs, so the user sees nothing.
     */
    private void shareToApp(ShareItem item) {
        RequestUtils.getShareInfo(getApplicationContext(), new MyObserver<ShareInfoBean>(getApplicationContext()) {
            @Override
            public void onSuccess(ShareInfoBean data) {
                shareWithQrCode(data.getUrl(), R.mipmap.share_bg, item);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz", "onFailure: ");
            }
        });
    }

    /**
     * The owner menu is built once. Whether it offers public or private is decided from sourceType
     * when it is first built and is kept for the life of the activity.
     */
    private void showMenuDialog() {
        if (menuDialog == null) {
            menuDialog = CommonUtils.createBottomDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.popup_player_menu, null);
            TextView publicPrivate = view.findViewById(R.id.public_private);
            // The private source shows the make-public label and sends true; every other source shows
            // make-private and sends false.
            boolean isPublic = false;
            if (sourceType == GlobalStaticData.DATA_SOURCE_PERSONAL_PRIVATE) {
                publicPrivate.setText("设为公开");
                isPublic = true;
            } else {
                publicPrivate.setText("设为私密");
            }
            // Copied into an effectively final local so the lambda can capture it; the mutable
            // isPublic cannot be captured.
            boolean finalIsPublic = isPublic;
            publicPrivate.setOnClickListener(v -> {
                setVideoPublic(finalIsPublic);
                menuDialog.dismiss();
            });
            view.findViewById(R.id.delete).setOnClickListener(v -> {
                deleteVideo();
                menuDialog.dismiss();
            });
            view.findViewById(R.id.cancel).setOnClickListener((v -> {
                menuDialog.dismiss();
            }));
            menuDialog.setContentView(view);
        }
        menuDialog.show();
    }

    /**
     * Builds the fixed list of five share targets, each naming the package and the exact activity
     * class that receives the image. Order here is the grid order.
     */
    private static List<ShareItem> buildShareApps() {
        List<ShareItem> list = new ArrayList<>();
        ShareItem shareItem;
        shareItem = new ShareItem();
        shareItem.setAppName("微信");
        shareItem.setDisplayName("微信");
        shareItem.setIconResId(R.mipmap.wx);
        shareItem.setPkgName("com.tencent.mm");
        shareItem.setLaunchClassName("com.tencent.mm.ui.tools.ShareImgUI");
        list.add(shareItem);
        shareItem = new ShareItem();
        shareItem.setAppName("微信朋友圈");
        shareItem.setDisplayName("微信");
        shareItem.setIconResId(R.mipmap.pyq);
        shareItem.setPkgName("com.tencent.mm");
        shareItem.setLaunchClassName("com.tencent.mm.ui.tools.ShareToTimeLineUI");
        list.add(shareItem);
        shareItem = new ShareItem();
        shareItem.setAppName("QQ好友");
        shareItem.setDisplayName("QQ");
        shareItem.setIconResId(R.mipmap.qq);
        shareItem.setPkgName("com.tencent.mobileqq");
        shareItem.setLaunchClassName("com.tencent.mobileqq.activity.JumpActivity");
        list.add(shareItem);
        shareItem = new ShareItem();
        shareItem.setAppName("QQ空间");
        shareItem.setDisplayName("QQ空间");
        shareItem.setIconResId(R.mipmap.qqkj);
        shareItem.setPkgName("com.qzone");
        shareItem.setLaunchClassName("com.qzonex.module.operation.ui.QZonePublishMoodActivity");
        list.add(shareItem);
        shareItem = new ShareItem();
        shareItem.setAppName("新浪微博");
        shareItem.setDisplayName("新浪微博");
        shareItem.setIconResId(R.mipmap.wb);
        shareItem.setPkgName("com.sina.weibo");
        shareItem.setLaunchClassName("com.sina.weibo.composerinde.ComposerDispatchActivity");
        list.add(shareItem);
        return list;
    }

    /**
     * Only the exact strings "0" and "1" change the icon; null or any other value leaves the
     * previous page's icon in place.
     */
    private void updateCollectIcon() {
        if ("0".equals(videoAdapter.getIs_fav(currentPosition))) {
            collectButton.setImageResource(R.mipmap.player_collect);
        } else if ("1".equals(videoAdapter.getIs_fav(currentPosition))) {
            collectButton.setImageResource(R.mipmap.player_collect_highlight);
        }
    }

    /**
     * The comment editor is created once and shared by add and edit. Its OK handler reads
     * editingIndex when the button is clicked, so the caller may set the index after calling this.
     */
    private void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = CommonUtils.createBottomDialog(this);
            View commentPopup = LayoutInflater.from(this).inflate(R.layout.popup_comment, null);
            commentEditText = commentPopup.findViewById(R.id.comment_edit_text);
            commentPopup.findViewById(R.id.ok).setOnClickListener(v -> {
                String text = commentEditText.getText().toString();
                Log.e("mamz", "text: " + text);
                // With editingIndex -1 the text is appended. Otherwise remove-then-insert at the
                // same index replaces the entry in place, e.g. editing index 2 of [a, b, c] gives
                // [a, b, new].
                if (editingIndex < 0) {
                    comments.add(text);
                } else {
                    comments.remove(editingIndex);
                    comments.add(editingIndex, text);
                }
                fireAdapter.notifyDataSetChanged();
                commentDialog.dismiss();
            });
            // Each emoji tap inserts its string at the cursor start rather than appending, so the
            // user can place emoji in the middle of the text.
            String[] emojis = getResources().getStringArray(R.array.emoji);
            ArrayAdapter<String> emojiAdapter = new ArrayAdapter<String>(this, R.layout.emoji_item, R.id.emoji, emojis);
            GridView emojiGrid = commentPopup.findViewById(R.id.emojis);
            emojiGrid.setAdapter(emojiAdapter);
            emojiGrid.setOnItemClickListener((adapterView, view, i, l) -> {
                int selection = commentEditText.getSelectionStart();
                commentEditText.getText().insert(selection, emojis[i]);
            });
            commentDialog.setContentView(commentPopup);
        }
        commentDialog.show();
    }

    /**
     * The comment list dialog is built once. Loading system and saved comments happens inside the
     * null check, so reopening the dialog does not add duplicate entries.
     */
    private void showFireDialog() {
        if (fireDialog == null) {
            fireDialog = CommonUtils.createBottomDialog(this);
            View popup = LayoutInflater.from(this).inflate(R.layout.popup_fire, null);
            // Opens the editor in add mode through the same path as onCommentAction, which clears
            // the text and sets editingIndex to -1.
            popup.findViewById(R.id.add_comment).setOnClickListener(v -> {
                onCommentAction(1, -1);
            });
            popup.findViewById(R.id.help);//帮助
            popup.findViewById(R.id.contribute).setOnClickListener(this::onClick);
            //加载系统评论
            String[] sysComments = getResources().getStringArray(R.array.system_comments);
            // Copied into systemComments so onDestroy knows how many leading entries to leave out
            // when saving.
            for (String comment : sysComments) {
                systemComments.add(comment);
            }
            //加载系统评论和用户评论
            comments.addAll(systemComments);
            // Saved user comments are appended after the system ones, which keeps the invariant
            // onDestroy relies on.
            comments.addAll(PreferenceUtil.getUserComments(getApplicationContext()));
            // Row width is the screen width minus the dialog padding on both sides, e.g. 1080 px
            // with 24 px padding gives 1080 - 48 = 1032 px.
            int itemWidth = ScreenUtils.getScreenWidth(this) -
                    getResources().getDimensionPixelSize(R.dimen.bottom_popup_dialog_padding) * 2;
            //评论list
            fireAdapter = new CommentListAdapter(this,
                    R.layout.popup_fire_item, comments, sysComments.length, itemWidth);
            fireListView = popup.findViewById(R.id.list_view);
            fireListView.setAdapter(fireAdapter);
            fireDialog.setContentView(popup);
        }
        fireDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_home:
                // Level 1 is required to open the profile link; on failure the helper gets the
                // message and the handler returns. A fire value is added only when openUrl reports
                // that the link was handled.
                if (!CommonUtils.checkVipLevel(this, "只有会员才能访问主播主页", 1)) {
                    return;
                }
                if (CommonUtils.openUrl(this, videoAdapter.getScheme(currentPosition))) {
                    addFireValue();
                }
                break;
            case R.id.player_download:
            case R.id.popup_download:
                if (!CommonUtils.checkVipLevel(this, "只有会员才能下载视频", 1)) {
                    return;
                }
                // Download requires level 1 and storage permission. The current page's cached
                // source URL is downloaded into the download directory, named after the file part
                // of the URL.
                RxPermissions permissions = new RxPermissions(this);
                permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(p -> {
                            if (p.granted) {// 用户已经同意该权限
                                String url = videoAdapter.getSrc(currentPosition);
                                ApkDownloader apkDownloader = new ApkDownloader(VideoPlayerActivity.this,
                                        url,
                                        CommonUtils.getFileNameFromUrl(url),
                                        StoragePaths.DOWNLOAD_DIR);
                                apkDownloader.requestPermissionAndDownload(0, false);
                            }
                        });
                break;
            case R.id.player_collect:
            case R.id.popup_collect:
                // Favoriting uses level 0 with a login message, a lower bar than the home and
                // download actions.
                if (!CommonUtils.checkVipLevel(this, "只有登录才能收藏", 0)) {
                    return;
                }
                toggleFavorite();
                break;
            case R.id.player_share:
                showShareDialog();
                break;
            case R.id.cancel:
                shareDialog.dismiss();
                break;
            case R.id.contribute:
                // Builds a profile deep link from the current item's uid and photo id. NEW_TASK is
                // set, and resolveActivity is checked first so a missing handler app shows a toast
                // instead of throwing ActivityNotFoundException.
                Uri uri = Uri.parse("kwai://profile/" + videoAdapter.getUid(currentPosition) + "/" + videoList.get(currentPosition).getPhoto_id());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) == null) {
                    showToast("请安装快手");
                } else {
                    startActivity(intent);
                    // A fire value is added only after the intent was actually started.
                    addFireValue();
                }
                break;
            case R.id.popup_copy_link:
                // The copied link is built from the current video's id followed by ".html".
                CommonUtils.copyToClipboard(this, "https://www.videoshare.example/video/" + videoAdapter.getId(currentPosition) + ".html");
                showToast("复制成功");
                break;
        }
    }

    /**
     * 评价
     * @param actionId 1-新增 2-编辑 3-删除 4-复制
     * @param position
     */
    public void onCommentAction(int actionId, int position) {
        // Edit (2) and copy (4) index comments directly, so a position outside the list throws
        // IndexOutOfBoundsException. Delete (3) shifts every later entry down one.
        switch (actionId) {
            case 1:
                if (commentEditText != null) {
                    commentEditText.setText("");
                }
                showCommentDialog();
                // Safe to set after showCommentDialog, because the OK handler reads editingIndex
                // only when clicked. On the very first add, commentEditText is still null, so the
                // freshly inflated editor starts empty.
                editingIndex = -1;
                break;
            case 2:
                showCommentDialog();
                if (commentEditText != null) {
                    commentEditText.setText(comments.get(position));
                }
                editingIndex = position;
                break;
            case 3:
                // Removing an entry below systemComments.size() moves a user comment into the
                // range onDestroy skips, so it is not saved.
                comments.remove(position);
                fireAdapter.notifyDataSetChanged();
                break;
            case 4:
                CommonUtils.copyToClipboard(this, comments.get(position));
                showToast("复制成功");
                break;
        }
    }

    /**
     * Only "0" counts as not favorited; any other value, including null, sends a delete. Each
     * success flips the cached flag, sets the favorite-changed result bit and refreshes the icon.
     */
    private void toggleFavorite() {
        final int position = currentPosition;
        if ("0".equals(videoAdapter.getIs_fav(currentPosition))) {
            RequestUtils.createFavorite(getApplicationContext(),
                    "" + videoAdapter.getId(currentPosition),
                    new MyObserver<Object>(getApplicationContext()) {
                        @Override
                        public void onSuccess(Object data) {
                            favoriteChanged = true;
                            videoAdapter.setIs_fav(position, "1");
                            resultFlags = resultFlags | RESULT_FAVORITE_CHANGED;
                            setResult(resultFlags);
                            updateCollectIcon();
                        }

                        @Override
                        public void onFailure(Throwable e, String errorMsg) {
                            Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                        }
                    });
        } else {
            // The delete path mirrors the create path and writes "0" back, so the next tap creates
            // the favorite again.
            RequestUtils.deleteFavorite(getApplicationContext(),
                    "" + videoAdapter.getId(currentPosition),
                    new MyObserver<Object>(getApplicationContext()) {
                        @Override
                        public void onSuccess(Object data) {
                            favoriteChanged = true;
                            videoAdapter.setIs_fav(position, "0");
                            resultFlags = resultFlags | RESULT_FAVORITE_CHANGED;
                            setResult(resultFlags);
                            updateCollectIcon();
                        }

                        @Override
                        public void onFailure(Throwable e, String errorMsg) {
                            Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                        }
                    });
        }
    }

    /**
     * Reports an interaction for the current video and stores the returned fire value on that
     * video, even if the user has swiped on before the response arrives.
     */
    private void addFireValue() {
        final int position = currentPosition;
        RequestUtils.addFireValue(getApplicationContext(),
                "" + videoAdapter.getId(currentPosition),
                new MyObserver<AddFireValueBean>(getApplicationContext()) {
                    @Override
                    public void onSuccess(AddFireValueBean data) {
                        videoAdapter.setFire_value(position, data.getFire_value());
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                    }
                });
    }

    /**
     * Builds the share image off the main thread and then hands it to the chosen app on the main
     * thread. Any exception thrown while building is delivered to onError.
     */
    private void shareWithQrCode(final String text, int bgImgRes, ShareItem shareItem) {
        Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // create qr code
                        int size = getResources().getDimensionPixelSize(R.dimen.qrcode_size);
                        // The logo is decoded only to be embedded in the QR code, so it is
                        // recycled as soon as the code is drawn.
                        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
                        // The QR code is square, with both sides set from the same dimension
                        // resource.
                        Bitmap qrcode = CodeUtils.createImage(text, size, size, logo);
                        logo.recycle();
                        Bitmap shareBk = CommonUtils.composeShareBackground(getApplicationContext(), qrcode);
                        // The bitmap is written to a file because the share call takes a file
                        // path, not a Bitmap.
                        String imageFile = CommonUtils.saveBitmapToFile(VideoPlayerActivity.this, shareBk);
                        // A single path is emitted and onComplete is never signalled, so onNext
                        // runs once.
                        emitter.onNext(imageFile);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // The same encoded text goes along as the share message, and the item's
                        // package and launch class target one specific app.
                        ShareUtils.shareImageToApp(VideoPlayerActivity.this, s, text,
                                shareItem.getPkgName(),
                                shareItem.getLaunchClassName(),
                                shareItem.getDisplayName());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers failures while building or saving the image; the user gets only a
                        // generic share-failed toast.
                        showToast("分享失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
