/*
 * A linear layout manager that pages one full-screen item at a time (PagerSnapHelper) and tells a
 * PlayerStateListener when the first layout is done (onInitComplete), when a swipe settles on a
 * page (onPageSelected, with true when it moved forward) and when a page leaves the screen
 * (onPageRelease, with that page's position).
 */
package com.sd.huoli20250208ent.playerui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private PlayerStateListener listener;
    private boolean started;
    /** Sign of the last scroll step: 0 or more is forward. */
    private int drift;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(PlayerStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (!started && getChildCount() > 0 && listener != null) {
            started = true;
            listener.onInitComplete();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
            return;
        }
        View view = snapHelper.findSnapView(this);
        if (view != null) {
            listener.onPageSelected(getPosition(view), drift >= 0);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (listener != null) {
            listener.onPageRelease(drift >= 0, getPosition(view));
        }
    }
}
