/*
 * Full-screen list opened with a path and a title passed as intent extras. It sets up a white
 * toolbar with a back icon, shows the title, and gives the path to the LongVideoFragment declared
 * in its layout.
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

public class MoreListActivity extends BaseActivity {

    private String path, title;
    private LongVideoFragment fragment;

    /**
     * Callers must use the same extra keys "path" and "title" that onCreate reads back.
     */
    public static void start(Context context, String path, String title) {
        Intent starter = new Intent(context, MoreListActivity.class);
        starter.putExtra("path", path);
        starter.putExtra("title", title);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you_more_list_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden, and the intent title is shown through
        // setToolbarText instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.mipmap.personal_back);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.getPaint().setFakeBoldText(true);

        initStatusBar();
        setOnBackClickClose();
        toolbar.setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        this.path = intent.getStringExtra("path");
        this.title = intent.getStringExtra("title");
        setToolbarText(title);

        // The fragment comes from the layout inflated by setContentView, so this lookup must
        // follow that call, and the id must refer to a LongVideoFragment for the cast to succeed.
        fragment = (LongVideoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setParams(path);
    }
}
