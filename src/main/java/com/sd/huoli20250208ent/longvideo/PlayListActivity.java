/*
 * Shows a playlist screen. launch puts the playlist id into the intent, and onCreate sets up a
 * white toolbar titled "播放列表" with a back icon, then passes that id to the YouListLoader fragment
 * declared in the layout.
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

public class PlayListActivity extends BaseActivity {
    private YouListLoader playListFragment;
    private String playListId;

    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, PlayListActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置视图
        setContentView(R.layout.you_play_list_activity);

        // 初始化 Toolbar，去除默认标题
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must come first, or getSupportActionBar on the next line would have
        // no action bar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 自定义标题文字
        setToolbarText("播放列表");
        toolbar.setNavigationIcon(R.mipmap.personal_back);

        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.getPaint().setFakeBoldText(true);

        initStatusBar();
        setOnBackClickClose();
        toolbar.setBackgroundColor(Color.WHITE);

        // The fragment is looked up after setContentView, so it must be declared in
        // you_play_list_activity under R.id.fragment and must be a YouListLoader.
        playListFragment = (YouListLoader) getSupportFragmentManager().findFragmentById(R.id.fragment);
        playListFragment.setId(getIntent().getStringExtra("id"));
    }
}
