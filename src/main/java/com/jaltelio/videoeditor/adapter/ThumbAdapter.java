/*
 * Shows video thumbnails in a list, each sized to the fixed width itemW and loaded by Glide from
 * the item's path, with no selection state.
 */
package com.jaltelio.videoeditor.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltelio.videoeditor.R;
import com.jaltelio.videoeditor.model.VideoEditInfo;

import java.util.List;

public class ThumbAdapter extends BaseQuickAdapter<VideoEditInfo, BaseViewHolder> {
    private int itemW;

    public ThumbAdapter(Context context, int itemW, List<VideoEditInfo> list) {
        super(R.layout.video_thumb_item_layout, list);
        this.itemW = itemW;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEditInfo item) {
        ImageView imageView = helper.getView(R.id.thumb);
        // The cast requires the thumb's parent to be a FrameLayout; the width is forced to itemW
        // so every row is equally wide whatever the image size.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = itemW;
        imageView.setLayoutParams(layoutParams);
        Glide.with(mContext).load(item.path).into(imageView);
    }
}
