/*
 * Shows video thumbnails in a list, each drawn at the fixed width itemW and loaded by Glide from
 * the item's path, with at most one row marked as selected. The marked row shows the "select"
 * overlay and every other row shows "not_select"; setSelectedItem moves the mark and redraws the
 * list.
 */
package com.jaltelio.videoeditor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltelio.videoeditor.R;
import com.jaltelio.videoeditor.model.VideoEditInfo;

import java.util.List;

public class CoverThumbAdapter extends BaseQuickAdapter<VideoEditInfo, BaseViewHolder> {
    /**
     * -1 matches no layout position, so until a position is set every row shows the not-selected
     * overlay.
     */
    private int selectedItem = -1;
    private int itemW;

    public CoverThumbAdapter(Context context, int itemW, List<VideoEditInfo> list) {
        super(R.layout.video_thumb_item_layout, list);
        this.itemW = itemW;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEditInfo item) {
        ImageView imageView = helper.getView(R.id.thumb);
        // The cast requires the thumb's parent to be a FrameLayout; otherwise binding throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = itemW;
        imageView.setLayoutParams(layoutParams);
        Glide.with(mContext).load(item.path).into(imageView);
        View selView = helper.getView(R.id.select);
        // The same LayoutParams instance goes to both overlays, so they take the thumbnail's itemW
        // width.
        selView.setLayoutParams(layoutParams);
        View notSelView = helper.getView(R.id.not_select);
        notSelView.setLayoutParams(layoutParams);
        // Rows are recycled, so both branches set both overlays' visibility to clear state left by
        // a row's earlier binding.
        if (helper.getLayoutPosition() == selectedItem) {
            selView.setVisibility(View.VISIBLE);
            notSelView.setVisibility(View.GONE);
        } else {
            selView.setVisibility(View.GONE);
            notSelView.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectedItem(int position) {
        // An unchanged position skips the redraw; otherwise every row is rebound so the old
        // selection's overlay is cleared.
        if (selectedItem != position) {
            selectedItem = position;
            notifyDataSetChanged();
        }
    }
}
