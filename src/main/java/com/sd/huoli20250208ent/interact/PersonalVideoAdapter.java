/*
 * Adapter whose rows only show each PersonalVideoListItemBean's pic, loaded into the img view with
 * Glide; load-more is on, with a preload of 6 rows.
 */
package com.sd.huoli20250208ent.interact;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.PersonalVideoListItemBean;

import java.util.List;

public class PersonalVideoAdapter  extends BaseQuickAdapter<PersonalVideoListItemBean, BaseViewHolder> {

    /**
     * context is not used here; image loading goes through the adapter's own mContext.
     */
    public PersonalVideoAdapter(Context context,List<PersonalVideoListItemBean> list,  int layoutResId) {
        super(layoutResId, list);
        setEnableLoadMore(true);
        setPreLoadNumber(6);
    }
    @Override
    protected void convert(final BaseViewHolder helper, PersonalVideoListItemBean item) {
        Glide.with(mContext).load(item.getPic()).into((ImageView) helper.getView(R.id.img));
    }
}
