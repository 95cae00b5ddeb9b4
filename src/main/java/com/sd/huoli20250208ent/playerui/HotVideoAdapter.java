/*
 * Shows one thumbnail per HotVideoListItemBean in a RecyclerView. Each holder inflates
 * item_tik_tok, and binding loads the item's pic into it with Glide. The list is kept by
 * reference, not copied, so getItemCount follows the caller's list and changes show after the
 * usual notify calls.
 */
package com.sd.huoli20250208ent.playerui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;

import java.util.List;

public class HotVideoAdapter extends RecyclerView.Adapter<HotVideoAdapter.ThumbViewHolder> {
    private Context context;
    private List<HotVideoListItemBean> videos;

    public HotVideoAdapter(List<HotVideoListItemBean> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, parent, false);
        return new ThumbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThumbViewHolder holder, int position) {
        HotVideoListItemBean video = videos.get(position);
        // The request targets the holder's ImageView, so a rebound holder shows the picture for
        // its new position.
        Glide.with(context)
                .load(video.getPic())
                .into(holder.thumbView);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public final static class ThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;

        ThumbViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not search the view tree.
            thumbView = itemView.findViewById(R.id.thumb);
        }
    }
}
