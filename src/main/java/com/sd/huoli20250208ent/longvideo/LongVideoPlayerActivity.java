/*
 * Plays a long video by its id, building ExoPlayer sources from the configured play host, and
 * gates playback behind a membership check. onCreate reads the launch extras, resolves the host,
 * prepares either the frame stream alone or the frame and audio streams merged, and then wires the
 * download, favorite, server-switch, related-videos and channel buttons to lazily built bottom
 * dialogs. Channel data comes from the extras or, failing that, from the download view, so the
 * download dialog must be built before any favorite, channel or report action. On destroy the
 * elapsed watch time decides whether a play is reported.
 */
package com.sd.huoli20250208ent.longvideo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.HuoliApplication;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.IsCollectBean;
import com.sd.huoli20250208ent.beans.VideoFormatBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.playerui.CachedVideoView;
import com.sd.huoli20250208ent.playerui.VideoCacheManager;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ToastUtils;

public class LongVideoPlayerActivity extends BaseActivity {
    /**
     * Shorthand launch with no favorite state, title, length or channel, and a dataSource of -1.
     */
    public static void startPlayer(Context context, String videoId, int formatId) {
        launchPlayer(context, videoId, formatId, false, null, null, -1, null, null);
    }

    /**
     * The extra keys written here must match the ones onCreate reads back; channel id and name go
     * under the "channel_id" and "channel_name" keys.
     */
    public static void launchPlayer(Context context, String videoId, int formatId, boolean isFav, String title, String length, int dataSource, String channelId, String channelName) {
        Intent intent = new Intent(context, LongVideoPlayerActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("formatId", formatId);
        intent.putExtra("isFav", isFav);
        intent.putExtra("title", title);
        intent.putExtra("length", length);
        intent.putExtra("dataSource", dataSource);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_name", channelName);
        context.startActivity(intent);
    }

    private LongVideoPlayerView playerView;
    private SimpleExoPlayer player;
    private CachedVideoView controlView;
    private View actionView;
    private View downloadButton;
    private LongVideoDownloadView downloadView;
    private ServerSwitchView serverList;

    private Dialog downloadDialog;
    private Dialog serverDialog;
    private Dialog relatedDialog;
    private Dialog vipDialog;


    private boolean isFav = false;
    private ImageView collectButton;

    /**
     * Host from the app config, or the built-in default; currentHost stays null until a server is
     * picked in the switch dialog.
     */
    private String playHost;
    private String currentHost;
    private String videoId;
    private int formatId;
    private String title;
    private String length;
    private int dataSource = -1;
    private String channelId;
    private String channelName;

    /**
     * Current frame and audio stream URLs, rebuilt whenever a server is picked.
     */
    private String frameUrl;
    private String audioUrl;
    private HttpProxyCacheServer proxyServer;
    /**
     * Wall-clock time at the end of onCreate, so paused or backgrounded time also counts toward
     * the watch duration.
     */
    private long startTime;

    private View homeButton;

    /**
     * Buffers up to 50 s of media (minimum and maximum both 50 s), starts playback once 2.5 s is
     * buffered, and needs 5 s after a rebuffer.
     */
    private DefaultLoadControl getLoadControl() {
        return new DefaultLoadControl.Builder()
                .setBufferDurationsMs(50000,
                        50000,
                        2500,
                        5000)
                .createDefaultLoadControl();
    }

    /**
     * Each call makes a fresh HTTP source with 15 s connect and read timeouts and cross-protocol
     * redirects allowed, so frame and audio load independently.
     */
    private MediaSource createMediaSource(Uri url) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter,
                new DefaultHttpDataSourceFactory("exoplayer-codelab", null, 15000, 15000, true));
        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Avoid stacking a second instance when relaunched from the launcher
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }
        // Must run before the URLs are built and before the download view gets its params, since
        // both read playHost.
        initPlayHost();
        setContentView(R.layout.activity_long_video_player);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarColorInt(Color.WHITE)
                .init();
        playerView = findViewById(R.id.player);
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this),
                new DefaultTrackSelector(), getLoadControl());
        playerView.setPlayer(player);
        playerView.setKeepScreenOn(true);

        videoId = intent.getStringExtra("videoId");
        formatId = intent.getIntExtra("formatId", -1);
        isFav = intent.getBooleanExtra("isFav", false);
        title = intent.getStringExtra("title");
        length = intent.getStringExtra("length");
        channelId = intent.getStringExtra("channel_id");
        channelName = intent.getStringExtra("channel_name");
        dataSource = intent.getIntExtra("dataSource", -1);

        proxyServer = VideoCacheManager.getProxy(getApplicationContext());

        // Before any server pick, the host query parameter is left blank.
        frameUrl = getUrl("");
        audioUrl = getAudioUrl("");

        Uri uri1;
        Uri uri2;
        // Ids of 30 or more characters load the URLs directly; shorter ids go through the local
        // caching proxy. With the check at the prepare step, an id of 31 characters loads directly
        // but still merges audio, while one of 32 or more plays the frame stream alone.
        if (videoId != null && videoId.length() >= 30) {
            uri1 = Uri.parse(frameUrl);
            uri2 = Uri.parse(audioUrl);
        } else {
            uri1 = Uri.parse(proxyServer.getProxyUrl(frameUrl));
            uri2 = Uri.parse(proxyServer.getProxyUrl(audioUrl));
        }
        MediaSource mediaSource1 = createMediaSource(uri1);
        MediaSource mediaSource2 = createMediaSource(uri2);
        // Loops the current item indefinitely.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        // Long ids play the frame stream alone; otherwise frame and audio are merged
        if (videoId.length() >= 32) {
            player.prepare(mediaSource1);
        } else {
            player.prepare(new MergingMediaSource(mediaSource1, mediaSource2));
        }
        player.setPlayWhenReady(true);

        actionView = findViewById(R.id.action);
        downloadButton = findViewById(R.id.player_download);
        downloadButton.setOnClickListener(v->{
            showDownloadDialog();
        });
        collectButton = findViewById(R.id.player_collect);
        collectButton.setOnClickListener(v->{
            toggleFavorite();
        });
        updateFavIcon();
        findViewById(R.id.player_switch).setOnClickListener(v->{
            showServerSwitch();
        });
        findViewById(R.id.more).setOnClickListener(v->{
            showRelatedVideos();
        });
        findViewById(R.id.back).setOnClickListener(v->{
            finish();
        });
        homeButton = findViewById(R.id.player_home);
        homeButton.setOnClickListener(v->{
            // Needs a channel id, taken from the extras or from the download view's loaded format;
            // until one is known only a toast is shown.
            VideoFormatBean format = getVideoFormat();
            if (TextUtils.isEmpty(format.getChannel_id())) {
                ToastUtils.showToast("加载中，请稍候！");
                return;
            }
            // Pauses first so audio does not keep playing behind the channel screen.
            player.setPlayWhenReady(false);
            ChannelActivity.start(this, format.getChannel_id(), format.getChannel_name());
        });

        // Built eagerly here, not on first tap, so the download view can load the format that
        // getVideoFormat falls back on.
        initDownloadDialog();
        checkFavorite();

        // Level 0 is logged out, 1 is logged in without membership, 2 is a member; anything below
        // 2 pauses playback and shows a charge dialog that cannot be dismissed normally.
        int vipLevel = 0;
        if(GlobalStaticData.isLogin(getApplicationContext())){
            vipLevel = 1;
            if(GlobalStaticData.isVip(getApplicationContext())) vipLevel = 2;
        }
        if(vipLevel < 2){
            player.setPlayWhenReady(false);
            vipDialog = CommonUtils.showNonCancelableChargeDialog(this, "只有会员才能观看", vipLevel);
            vipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // The first back press closes the player; returning false still lets the
                    // dialog handle the key as well.
                    if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0){
                        finish();
                    }
                    return false;
                }
            });
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where membership was bought on another screen: on returning, the
        // blocking dialog is dismissed. Playback is not resumed here.
        if(GlobalStaticData.isVip(getApplicationContext())){
            if(vipDialog != null && vipDialog.isShowing()) vipDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before release because it reads the player's duration.
        reportWatchDuration();
        player.release();
        super.onDestroy();
    }

    private void showDownloadDialog(){
        if(downloadDialog == null) initDownloadDialog();
        // Subscriptions are added on every show and removed by the dismiss listener, so each show
        // and dismiss pair stays balanced.
        downloadView.subscribeEvents();
        downloadView.refreshAdapter();
        downloadDialog.show();
    }

    /**
     * Builds the dialog only once; later calls do nothing, so the params passed to the download
     * view are those from the first call.
     */
    private void initDownloadDialog(){
        if(downloadDialog == null){
            downloadDialog = CommonUtils.createBottomDialog(this);
            View rootView = LayoutInflater.from(this).inflate(R.layout.popup_long_video_download, null);
            downloadView = rootView.findViewById(R.id.download_view);
            downloadView.setParams(playHost, videoId, title);
            rootView.findViewById(R.id.cancel).setOnClickListener(v->{
                downloadDialog.dismiss();
            });
            downloadDialog.setContentView(rootView);
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    downloadView.unsubscribeEvents();
                }
            });
        }
    }

    private void initPlayHost(){
        playHost = "http://video.example:82";
        // Falls back to the default host when the config, its host section or the play host is
        // missing or empty.
        if(GlobalStaticData.getConfig(this) != null && GlobalStaticData.getConfig(this).getYou_host() != null){
            if(!TextUtils.isEmpty(GlobalStaticData.getConfig(this).getYou_host().getPlay_host())){
                playHost = GlobalStaticData.getConfig(this).getYou_host().getPlay_host();
            }
        }
    }

    /**
     * Both URL builders share playHost and videoId; only the endpoint path and format_id differ.
     * The host argument is the server picked in the switch dialog.
     */
    private String getUrl(String host){
        String url = playHost + "/you_host/frame?video_id=" + videoId + "&format_id=247&host=" + host;
        Log.e("mamz", "画面：" + url);
        return url;
    }

    private String getAudioUrl(String host){
        String url = playHost + "/you_host/audio?video_id=" + videoId + "&format_id=18&host=" + host;
        Log.e("mamz", "声音：" + url);
        return url;
    }

    /**
     * isFav flips only after the server confirms, so on failure the icon keeps its old state and
     * the error is just logged.
     */
    private void toggleFavorite(){
        VideoFormatBean format = getVideoFormat();
        if (TextUtils.isEmpty(format.getChannel_id())) {
            ToastUtils.showToast("加载中，请稍候！");
            return;
        }
        if(!isFav){
            RequestUtils.createYouFav(getApplicationContext(), videoId, title, length, format.getChannel_id(), format.getChannel_name(), new MyObserver<Object>(getApplicationContext()) {
                @Override
                public void onSuccess(Object org) {
                    isFav = true;
                    updateFavIcon();
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                }
            });
        }else{
            RequestUtils.deleteYouFav(getApplicationContext(), videoId, new MyObserver<Object>(getApplicationContext()) {
                @Override
                public void onSuccess(Object org) {
                    isFav = false;
                    updateFavIcon();
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                }
            });
        }
    }

    private void updateFavIcon(){
        if(!isFav) collectButton.setImageResource(R.mipmap.player_collect);
        else collectButton.setImageResource(R.mipmap.player_collect_highlight);
    }

    private void showRelatedVideos(){
        // Built once per activity; later opens reuse the same list, which was given this
        // activity's videoId.
        if(relatedDialog == null){
            relatedDialog = CommonUtils.createBottomDialog(this);
            View rootView = LayoutInflater.from(this).inflate(R.layout.popup_you_relate_video, null);
            rootView.findViewById(R.id.cancel).setOnClickListener(v->{
                relatedDialog.dismiss();
            });
            SearchResultView searchResultView = rootView.findViewById(R.id.list_container);
            searchResultView.setId(videoId);
            relatedDialog.setContentView(rootView);
        }
        relatedDialog.show();
    }

    private void showServerSwitch(){
        Log.e("mamz", playHost);
        if(serverDialog == null){
            serverDialog = CommonUtils.createBottomDialog(this);
            View rootView = LayoutInflater.from(this).inflate(R.layout.popup_you_switch_server, null);
            serverList = rootView.findViewById(R.id.list_container);
            // Rebuilds both URLs for the picked host and prepares them again. Unlike onCreate this
            // path always goes through the caching proxy, whatever the id length. Preparing a new
            // source this way restarts playback from the beginning.
            serverList.setOnItemClickListener(host -> {
                currentHost = host;
                frameUrl = getUrl(host);
                audioUrl = getAudioUrl(host);
                Uri uri1 = Uri.parse(proxyServer.getProxyUrl(frameUrl));
                Uri uri2 = Uri.parse(proxyServer.getProxyUrl(audioUrl));
                MediaSource mediaSource1 = createMediaSource(uri1);
                MediaSource mediaSource2 = createMediaSource(uri2);
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
                if (videoId.length() >= 32) {
                    player.prepare(mediaSource1);
                } else {
                    player.prepare(new MergingMediaSource(mediaSource1, mediaSource2));
                }
                player.setPlayWhenReady(true);
                serverDialog.dismiss();
            });
            rootView.findViewById(R.id.cancel).setOnClickListener(v->{
                serverDialog.dismiss();
            });
            serverDialog.setContentView(rootView);
        }
        // Marks the host last picked as current, or playHost before any pick.
        serverList.setCurrentHost(currentHost != null ? currentHost : playHost);
        serverDialog.show();
    }

    /**
     * Always returns a new bean, never null; the channel id is empty when neither the extras nor
     * the download view's format provide one, which callers check with TextUtils.isEmpty.
     */
    private VideoFormatBean getVideoFormat(){
        VideoFormatBean channelInfo = new VideoFormatBean();
        if(!TextUtils.isEmpty(channelId)){
            channelInfo.setChannel_id(channelId);
            channelInfo.setChannel_name(channelName);
        }else {
            // Relies on downloadView having been created by initDownloadDialog in onCreate.
            VideoFormatBean oldChannelInfo = downloadView.getFormat();
            if(oldChannelInfo != null){
                channelInfo.setChannel_id(oldChannelInfo.getChannel_id());
                channelInfo.setChannel_name(oldChannelInfo.getChannel_name());
            }
        }
        return channelInfo;
    }

    private void checkFavorite(){
        RequestUtils.isYouFav(getApplicationContext(), videoId, new MyObserver<IsCollectBean>(getApplicationContext()) {
            @Override
            public void onSuccess(IsCollectBean data) {
                // Compares against "1" on the literal side, so a null is_fav reads as not
                // favorited.
                isFav = "1".equals(data.getIs_fav());
                updateFavIcon();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
            }
        });
    }

    /**
     * Uses the application instance rather than the activity, because it is called while the
     * activity is being destroyed.
     */
    private void reportPlay(String id, String title, String length, String channelId, String channelName){
        RequestUtils.createYouNewPlay(HuoliApplication.instance, id, title, length, channelId, channelName, new MyObserver<Object>(HuoliApplication.instance) {
            @Override
            public void onSuccess(Object data) {}

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
            }
        });
    }

    // Reports the play once the video was watched for over 10 minutes or its full duration
    private void reportWatchDuration(){
        // Both values are whole seconds truncated toward zero. Example: watched 700 s of a 3600 s
        // video gives 700 > 600, so it reports; watched 300 s of a 280 s clip gives 300 >= 280, so
        // it reports as well.
        int seconds = (int)((System.currentTimeMillis() - startTime) / 1000);
        int duration = (int)(player.getDuration() / 1000);
        // ExoPlayer reports an unknown duration as a negative value, which leaves duration at or
        // below zero and skips the report.
        if(duration > 0){
            if(seconds > 600 || seconds >= duration){
                VideoFormatBean format = getVideoFormat();
                if(format != null){
                    // When no length came in the extras, the player's duration in seconds is sent
                    // as text, for example "3600".
                    reportPlay(videoId, title, TextUtils.isEmpty(length) ? duration + "" : length, format.getChannel_id(), format.getChannel_name());
                }
            }
        }
    }
}
