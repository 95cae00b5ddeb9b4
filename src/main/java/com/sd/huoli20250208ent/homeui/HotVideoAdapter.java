/*
 * Binds hot-video items to grid cells that show only a cover image, loaded from the item's pic
 * with a fallback image derived from the item's id. Paging is on, with the next page requested 6
 * rows before the end. The caller supplies the item layout, which must contain an image view with
 * id img.
 */
package com.sd.huoli20250208ent.homeui;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.List;

public class HotVideoAdapter extends BaseQuickAdapter<HotVideoListItemBean, BaseViewHolder> {
    /**
     * The item layout comes in through layoutResId.
     */
    public HotVideoAdapter(Context context, List<HotVideoListItemBean> dataList, int layoutResId) {
        super(layoutResId, dataList);
        setEnableLoadMore(true);
        setPreLoadNumber(6);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotVideoListItemBean item) {
        ImageView imageView = helper.getView(R.id.img);
        // If the pic fails to load, the cover url built from the item id is used instead.
        CommonUtils.loadImageWithErrorPlaceholder(mContext, item.getPic(),
                CommonUtils.getVideoCoverBackUrl(mContext, item.getId()), imageView);
    }
}
