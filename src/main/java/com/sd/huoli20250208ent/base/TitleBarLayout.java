/*
 * Inflates the common toolbar layout into this app bar and installs the toolbar as the activity's
 * support action bar with its built-in title hidden. Titles go to the toolbar_title TextView
 * instead. The navigation button finishes the activity.
 */
package com.sd.huoli20250208ent.base;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;

public class TitleBarLayout extends AppBarLayout {

    private Toolbar toolbar;
    private TextView titleView;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initToolbar(context);
    }

    public TitleBarLayout(Context context) {
        super(context);
        initToolbar(context);
    }

    private void initToolbar(Context context) {

        LayoutInflater.from(context).inflate(R.layout.common_toolbar, this);
        toolbar = findViewById(R.id.toolbar);
        // The context must itself be an AppCompatActivity; any other context makes this cast throw
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        titleView = toolbar.findViewById(R.id.toolbar_title);
    }

    /**
     * titleView is set by initToolbar, which both constructors call.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setLeftIcon(int res){
        toolbar.setNavigationIcon(res);
    }

}
