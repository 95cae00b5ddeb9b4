/*
 * Hosts the latest-subscriptions screen: a white toolbar with a back icon and a bold custom title.
 * Its content comes from the you_more_sub_activity layout. The static start method lets callers
 * open it with only a Context.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;

public class YouSubActivity extends BaseActivity {
    /**
     * Builds an explicit intent from the caller's context, so other screens need no knowledge of
     * this activity's extras (it takes none).
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, YouSubActivity.class);
        context.startActivity(intent);
    }

    private ChannelListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you_more_sub_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the action bar's own title so that only the custom toolbar_title TextView shows
        // text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.personal_back);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        // Fake bold thickens the text drawing without needing a bold font.
        title.getPaint().setFakeBoldText(true);
        initStatusBar();
        setOnBackClickClose();
        toolbar.setBackgroundColor(Color.WHITE);
        setToolbarText("最新订阅");
        fragment = (ChannelListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
