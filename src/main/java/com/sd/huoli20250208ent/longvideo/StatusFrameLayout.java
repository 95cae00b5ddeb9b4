/*
 * A FrameLayout that stacks a content view supplied by a subclass under a status layer of retry,
 * loading and empty views, and shows one of the four at a time. Subclasses provide the content
 * through getContentView and the reload action through loadData.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;

public abstract class StatusFrameLayout extends FrameLayout {

    private View refreshView;
    private View loadingView;
    private TextView emptyView;

    private View contentView;

    public StatusFrameLayout(Context context) {
        super(context);
        // initView runs inside the constructor, so getContentView is called before the subclass's
        // own fields are initialized; the view it returns must already exist.
        initView(context);
    }

    public StatusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected abstract View getContentView();

    protected abstract void loadData();

    public void initView(Context context) {
        // Inflated without a parent, so addView supplies the layout params for the root of this
        // layout.
        View statusView = LayoutInflater.from(context)
                .inflate(R.layout.refresh_view, null);
        refreshView = statusView.findViewById(R.id.refresh);
        // The retry view is the only trigger for loadData here.
        refreshView.setOnClickListener(v -> loadData());
        loadingView = statusView.findViewById(R.id.loading);
        emptyView = statusView.findViewById(R.id.empty);
        contentView = getContentView();
        // Content is added first, so the status layer added next draws on top of it.
        addView(contentView);
        addView(statusView);
    }


    /**
     * Each show method makes exactly one of the four views visible and hides the other three.
     */
    protected void showContent(){
        contentView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    protected void showLoading(){
        contentView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    protected void showError(){
        contentView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    protected void showEmpty(String text){
        contentView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(text);
    }


}
