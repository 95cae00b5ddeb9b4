/*
 * A video controller that uses its own controller layout and exposes that layout's thumb ImageView
 * as the cover image. getLayoutId names the layout, initView finds the thumb after the parent's
 * setup, and getThumb hands the view to callers.
 */
package com.sd.huoli20250208ent.playerui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dueeeke.videocontroller.StandardVideoController;
import com.sd.huoli20250208ent.R;

/**
 * 带封面图的视频控制器
 */
public class ThumbVideoController extends StandardVideoController {
    public ThumbVideoController(Context context) {
        super(context);
    }

    public ThumbVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView thumb;


    /**
     * 【重要】目的：我们自定义的封面控制器
     */
    @Override
    protected void initView() {
        super.initView();
        thumb = mControllerView.findViewById(R.id.thumb);
    }

    /**
     * 【重要】目的：我们自定义的封面控制器
     */
    @Override
    public ImageView getThumb() {
        // Null if called before initView has run.
        return thumb;
    }

    /**
     * 【重要】目的：我们自定义的封面控制器布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_standard2_controller;
    }
}
