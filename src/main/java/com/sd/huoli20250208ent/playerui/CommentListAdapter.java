/*
 * Binds comment strings to swipe-to-reveal rows and reports row actions to the hosting
 * VideoPlayerActivity. getView inflates or recycles a row and closes its swipe, highlights the row
 * at selectedPosition, and allows swiping only from lockedCount onward. It then wires the delete,
 * edit and text clicks, each passing an action code and the row position to onCommentAction.
 */
package com.sd.huoli20250208ent.playerui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.SlideDeleteView;
import com.sd.huoli20250208ent.base.BaseListItem;

import java.util.List;

public class CommentListAdapter extends ArrayAdapter<String> {
    private int itemLayoutId;
    private int lockedCount;
    private int deleteButtonWidth;
    /**
     * -1 matches no position, so no row is highlighted until a comment text is tapped.
     */
    private int selectedPosition = -1;
    private SlideDeleteView swipeView;
    public CommentListAdapter(Context context, int resource, List<String> objects, int lockedCount, int deleteButtonWidth) {
        super(context, resource, objects);
        this.itemLayoutId = resource;
        this.lockedCount = lockedCount;
        this.deleteButtonWidth = deleteButtonWidth;
    }


    /**
     * Binds a row and handles delete, edit and item clicks
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.slidingView = convertView.findViewById(R.id.slidingview);
            LinearLayout llayout = viewHolder.slidingView.findViewById(R.id.show_content_view);
            // This width is set only when a row is inflated, and a recycled row keeps it.
            llayout.getLayoutParams().width = deleteButtonWidth;
            viewHolder.slidingView.setEnable(true);
            viewHolder.commentText = convertView.findViewById(R.id.comment);
            viewHolder.editButton = convertView.findViewById(R.id.edit_button);
            viewHolder.deleteButton = convertView.findViewById(R.id.delete_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row may still be swiped open from its previous item, so it is closed
            // before rebinding.
            viewHolder.slidingView.setDeleteViewGoneRightNow();
        }

        if (position == selectedPosition) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.mainBackgroundColor));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // rows before lockedCount cannot be swiped
        if (position < lockedCount) {
            viewHolder.slidingView.setEnable(false);
        } else {
            // Re-enabling is needed because a recycled row may come from a locked position; with
            // lockedCount 2, positions 0 and 1 stay fixed.
            viewHolder.slidingView.setEnable(true);
        }

        viewHolder.commentText.setText(this.getItem(position));

        // Listeners are set again on every bind, so a recycled view reports its current position.
        // Each click casts the adapter's context to VideoPlayerActivity, so the adapter must be
        // built with that activity.
        viewHolder.deleteButton.setOnClickListener(v -> {
            ((VideoPlayerActivity) getContext()).onCommentAction(3, position);
        });

        viewHolder.editButton.setOnClickListener((View v) -> {
            viewHolder.slidingView.setDeleteViewGoneRightNow();
            ((VideoPlayerActivity) getContext()).onCommentAction(2, position);
        });

        viewHolder.commentText.setOnClickListener(view -> {
            selectedPosition = position;
            // Redraws the visible rows, so the previously highlighted row turns transparent and
            // only the tapped one gets the background colour.
            notifyDataSetChanged();
            ((VideoPlayerActivity) getContext()).onCommentAction(4, position);
        });

        return convertView;
    }

    private static class ViewHolder {
        BaseListItem item;
        SlideDeleteView slidingView;
        TextView commentText;
        View editButton;
        View deleteButton;
    }
}
