/*
 * Feeds a list of AppInfo into an AdapterView by inflating share_item for each row and showing the
 * app's icon and label. Rows are recycled through a ViewHolder stored as the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.sd.huoli20250208ent.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;

import java.util.List;

public class ShareAppGridAdapter extends BaseAdapter {
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private List<AppInfo> appList;

    public ShareAppGridAdapter(Context context, List<AppInfo> appList) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        // The count reads the list live, so the list must not be null, and changes to it appear
        // after notifyDataSetChanged.
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppInfo appInfo = appList.get(position);
            ShareAppGridAdapter.ViewHolder holder;

            if (convertView == null) {
                // Inflating with a null parent means the row root's layout_ attributes from the
                // parent are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.share_item, null);
                holder = new ShareAppGridAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // A recycled view always carries the holder that was set when it was first
                // inflated.
                holder = (ShareAppGridAdapter.ViewHolder) convertView.getTag();
            }
            holder.icon.setImageDrawable(appInfo.getAppIcon());

            String appName = appInfo.getAppName();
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
