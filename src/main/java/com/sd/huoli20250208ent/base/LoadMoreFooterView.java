package com.sd.huoli20250208ent.base;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.sd.huoli20250208ent.R;

/**
 * The lists' load-more row: loading, failed (tap to retry) and end states.
 */
public class LoadMoreFooterView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.load_more_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
