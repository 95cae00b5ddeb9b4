/*
 * Shows a list of ShareItem in an AdapterView as one share_item row each, with the item's icon
 * resource and app name; displayName is not shown. Rows are recycled through a ViewHolder kept in
 * the view tag, so lookups happen once per inflated view.
 */
package com.sd.huoli20250208ent.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;

import java.util.List;

public class ShareItemAdapter extends BaseAdapter {
    private Context context;
    private List<ShareItem> items;

    public ShareItemAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to the same item only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItem shareItem = items.get(position);
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the row root's layout_ attributes are ignored,
            // and the holder is created once for each inflated view.
            convertView = LayoutInflater.from(context).inflate(R.layout.share_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(shareItem.getIconResId());

        String appName = shareItem.getAppName();
        holder.name.setText(appName);

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View rootView) {
            // 初始化视图控件
            icon = rootView.findViewById(R.id.appinfo_item_icon);
            name = rootView.findViewById(R.id.appinfo_item_name);
        }
    }
}
