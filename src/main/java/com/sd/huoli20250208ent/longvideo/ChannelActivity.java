/*
 * Shows one channel's video list under a toolbar titled with the channel name, plus a
 * subscribe/unsubscribe toggle. onCreate reads the channel id and name from the launching intent
 * and passes the id to the ChannelVideoListFragment declared in the layout. It then asks the
 * server whether the current user is subscribed, which decides the toolbar button to show.
 * Subscribing needs the channel info the fragment loads, so it is refused until that info arrives;
 * unsubscribing needs only the id. The two buttons swap only after a request succeeds, so they
 * follow the server's answer.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.IsSubBean;
import com.sd.huoli20250208ent.beans.YouChannelInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ToastUtils;

public class ChannelActivity extends BaseActivity {
    private String channelId;
    private String channelName;
    private String channelPic;
    private ChannelVideoListFragment channelFragment;
    private ImageView subscribeButton;
    private ImageView unsubscribeButton;

    /**
     * Only channel_id and channel_name are put into the intent, under the same keys onCreate
     * reads. The name may be unicode-escaped, since onCreate decodes it before using it as the
     * title.
     */
    public static void start(Context context, String channelId, String channelName) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_name", channelName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you_channel_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // This generic title stays until the decoded channel name replaces it further down in this
        // method.
        setToolbarText("频道");

        toolbar.setNavigationIcon(R.mipmap.personal_back);
        
        subscribeButton = toolbar.findViewById(R.id.sub);
        subscribeButton.setOnClickListener((v) -> {
            subscribeChannel();
        });
        unsubscribeButton = toolbar.findViewById(R.id.unsub);
        unsubscribeButton.setOnClickListener((v) -> {
            unsubscribe();
        });

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.getPaint().setFakeBoldText(true);

        initStatusBar();
        setOnBackClickClose();

        toolbar.setBackgroundColor(Color.WHITE);

        channelId = getIntent().getStringExtra("channel_id");
        channelName = getIntent().getStringExtra("channel_name");
        channelPic = getIntent().getStringExtra("channel_pic");

        // The fragment is declared in the layout, so it exists right after setContentView. setId
        // has to run here, because subscribeChannel later reads the info the fragment loads for
        // this id.
        channelFragment = (ChannelVideoListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);

        channelFragment.setId(channelId);
        setToolbarText(CommonUtils.fromUnicodeEscaped(channelName));

        checkSubscription();
    }

    

    /**
     * Neither button is made visible until this reply comes. An is_sub of "1" shows unsubscribe
     * and any other value shows subscribe. A failure is only logged, so both buttons keep the
     * visibility the layout gave them.
     */
    private void checkSubscription() {
        RequestUtils.isYouSub(getApplicationContext(), channelId, new MyObserver<IsSubBean>(getApplicationContext()){
            @Override
            public void onSuccess(final IsSubBean response) {
                if ("1".equals(response.getIs_sub())) {
                    unsubscribeButton.setVisibility(View.VISIBLE);
                } else {
                    subscribeButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }

    /**
     * The request needs the channel picture from the fragment's loaded info, so a click before
     * that info arrives only shows a wait toast. The raw name from the intent is sent, not the
     * decoded title.
     */
    private void subscribeChannel() {
        YouChannelInfoBean info = channelFragment.getYouChannelInfo();
        if (info == null) {
            ToastUtils.show("加载中，请稍候");
            return;
        }
        RequestUtils.createYouSub(getApplicationContext(), channelId, channelName, info.getChannel_pic(), new MyObserver<Object>(getApplicationContext()){
            @Override
            public void onSuccess(final Object response) {
                subscribeButton.setVisibility(View.GONE);
                unsubscribeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }

    private void unsubscribe() {
        RequestUtils.deleteYouSub(getApplicationContext(), channelId, new MyObserver<Object>(getApplicationContext()){
            @Override
            public void onSuccess(final Object response) {
                subscribeButton.setVisibility(View.VISIBLE);
                unsubscribeButton.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }
}
