/*
 * Binds each video list item to a row: a cover image with a fallback URL built from the item id, a
 * title passed through fromUnicodeEscaped, and the length text.
 */
package com.sd.huoli20250208ent.indexvideo;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.IndexVideoListItemBean;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.List;

public class IndexVideoAdapter extends BaseQuickAdapter<IndexVideoListItemBean, BaseViewHolder> {

    public IndexVideoAdapter(Context context, List<IndexVideoListItemBean> dataList, int layoutResId) {
        super(layoutResId, dataList);
        // Load-more is enabled, and setPreLoadNumber(6) starts it when six items remain before the
        // end.
        setEnableLoadMore(true);
        setPreLoadNumber(6);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexVideoListItemBean item) {
        ImageView iv = helper.getView(R.id.pic);
        TextView tvName = helper.getView(R.id.download_name);
        TextView size = helper.getView(R.id.download_timestamp);
        // If item.getPic() fails to load, the image falls back to the cover URL built from the
        // item id.
        CommonUtils.loadImageWithErrorPlaceholder(mContext, item.getPic(), CommonUtils.getYouCoverBackUrl(mContext, item.getId()), iv);
        tvName.setText(CommonUtils.fromUnicodeEscaped(item.getTitle()));
        size.setText(item.getLength());
    }
}
