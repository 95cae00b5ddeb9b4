/*
 * Opens the search screen, whose content comes from its layout. This code only sets up a white
 * toolbar with a back icon, a bold custom title and the status bar.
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

public class SearchActivity extends BaseActivity {
    /**
     * Static entry point that builds an explicit intent with no extras and starts it from the
     * given context.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you_more_search_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//取消原来的title
        toolbar.setNavigationIcon(R.mipmap.personal_back);
        // The title is a TextView inside the toolbar, which is why the built-in action-bar title
        // is turned off above.
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.getPaint().setFakeBoldText(true);
        initStatusBar();
        setOnBackClickClose();
        toolbar.setBackgroundColor(Color.WHITE);
        Intent intent = getIntent();
        setToolbarText("最新搜索");
    }
}
