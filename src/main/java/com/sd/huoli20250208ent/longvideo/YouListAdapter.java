/*
 * Binds YouListItemBean rows to a cover image, a title and a duration text, with load-more
 * enabled.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.YouListItemBean;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.List;

public class YouListAdapter extends BaseQuickAdapter<YouListItemBean, BaseViewHolder> {
    public YouListAdapter(Context context, List<YouListItemBean> data, int layoutId) {
        super(layoutId, data);
        setEnableLoadMore(true);
        // Load-more is requested once the list scrolls within 6 items of its end, before the last
        // row appears.
        setPreLoadNumber(6);
    }

    @Override
    protected void convert(BaseViewHolder helper, YouListItemBean bean) {
        ImageView imageView = helper.getView(R.id.pic);
        TextView title = helper.getView(R.id.download_name);
        TextView timeStamp = helper.getView(R.id.download_timestamp);
        // Loads the bean's pic. If that fails, it falls back to a cover URL built from the video
        // id.
        CommonUtils.loadImageWithErrorPlaceholder(mContext, bean.getPic(), CommonUtils.getYouCoverBackUrl(mContext, bean.getVideo_id()), imageView);
        // Titles arrive with unicode escapes and are decoded before display.
        title.setText(CommonUtils.fromUnicodeEscaped(bean.getTitle()));
        timeStamp.setText(bean.getLength());

    }
}
