/*
 * Binds video items of two bean types, HotVideoListItemBean and PersonalVideoListItemBean, to
 * item_tik_tok rows and exposes their fields by position. Each accessor fetches the item with
 * getItem and branches on its runtime type, because the two beans share no common interface here.
 * Pic, src, id and uid exist on both types, while fire value, favourite flag and scheme exist only
 * on hot items.
 */
package com.sd.huoli20250208ent.playerui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;
import com.sd.huoli20250208ent.beans.PersonalVideoListItemBean;

import java.util.List;

/**
 * T is unconstrained, so an item of any other type gets no thumbnail and null from every getter.
 */
public class VideoListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {


    public VideoListAdapter(Context context, List<T> data) {
        super(R.layout.item_tik_tok, data);
        // Turns on the library's load-more callback and has it fire once scrolling comes within
        // two items of the end, so the next page can be requested before the user reaches the
        // bottom.
        setEnableLoadMore(true);
        setPreLoadNumber(2);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // 加载缩略图
        if (item instanceof HotVideoListItemBean) {
            // The load is tied to the adapter's context, and a row of any other type keeps
            // whatever thumbnail its recycled view last showed.
            Glide.with(mContext)
                    .load(((HotVideoListItemBean) item).getPic())
                    .into((ImageView) helper.getView(R.id.thumb));
        } else if (item instanceof PersonalVideoListItemBean) {
            Glide.with(mContext)
                    .load(((PersonalVideoListItemBean) item).getPic())
                    .into((ImageView) helper.getView(R.id.thumb));
        }
    }

    public String getPic(int position) {
        T item = getItem(position);
        if (item instanceof HotVideoListItemBean) {
            return ((HotVideoListItemBean) item).getPic();
        } else if (item instanceof PersonalVideoListItemBean) {
            return ((PersonalVideoListItemBean) item).getPic();
        }
        // A null item also lands here, since instanceof is false for null.
        return null;
    }

    public String getSrc(int position) {
        T item = getItem(position);
        if (item instanceof HotVideoListItemBean) {
            return ((HotVideoListItemBean) item).getSrc();
        } else if (item instanceof PersonalVideoListItemBean) {
            return ((PersonalVideoListItemBean) item).getSrc();
        }
        return null;
    }

    /**
     * Changes the bean inside the list in place; nothing here notifies the adapter, so the row is
     * not redrawn.
     */
    public void setSrc(int position, String src) {
        T item = getItem(position);
        if (item instanceof HotVideoListItemBean) {
            ((HotVideoListItemBean) item).setSrc(src);
        } else if (item instanceof PersonalVideoListItemBean) {
            ((PersonalVideoListItemBean) item).setSrc(src);
        }
    }

    public String getId(int position) {
        T item = getItem(position);
        if (item instanceof HotVideoListItemBean) {
            return ((HotVideoListItemBean) item).getId();
        } else if (item instanceof PersonalVideoListItemBean) {
            return ((PersonalVideoListItemBean) item).getId();
        }
        return null;
    }


    /**
     * Only hot items carry a fire value, so for a personal item this call does nothing.
     */
    public void setFire_value(int position, String value) {
        T item = getItem(position);
        if (item instanceof HotVideoListItemBean) {
            ((HotVideoListItemBean) item).setFire_value(value);
        }
    }

    /**
     * Only hot items have a favourite flag, so personal items return null.
     */
    public String getIs_fav(int position) {
        T item = getItem(position);
        if (item instanceof HotVideoListItemBean) {
            return ((HotVideoListItemBean) item).getIs_fav();
        }
        return null;
    }

    public String getScheme(int position) {
        T item = getItem(position);
        if (item instanceof HotVideoListItemBean) {
            return ((HotVideoListItemBean) item).getScheme();
        }
        return null;
    }

    public String getUid(int position) {
        T item = getItem(position);
        if (item instanceof HotVideoListItemBean) {
            return ((HotVideoListItemBean) item).getUid();
        } else if (item instanceof PersonalVideoListItemBean) {
            return ((PersonalVideoListItemBean) item).getUid();
        }
        return null;
    }

    /**
     * As with getIs_fav, only hot items change and personal items are left as they are.
     */
    public void setIs_fav(int position, String value) {
        T item = getItem(position);
        if (item instanceof HotVideoListItemBean) {
            ((HotVideoListItemBean) item).setIs_fav(value);
        }
    }
}
