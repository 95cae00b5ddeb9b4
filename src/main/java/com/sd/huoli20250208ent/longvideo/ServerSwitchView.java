/*
 * Shows a server list fetched over the network, marks the entry whose host matches currentHost,
 * and reports taps on any other entry to a listener. getContentView builds the RecyclerView and
 * its adapter. loadData returns early until that adapter exists, and initView calls loadData after
 * the parent's initView has run. Rows are matched by comparing host strings, so setCurrentHost
 * redraws every row to move the highlight.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.YouHostListItemBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器切换列表
 */

public class ServerSwitchView extends StatusFrameLayout {


    private RecyclerView recyclerView;
    protected ServerListAdapter serverAdapter;
    /**
     * Passed to the adapter as its data list in getContentView.
     */
    private List<YouHostListItemBean> hosts = new ArrayList<>();
    
    /**
     * Host of the server in use, compared with equals against each item's host; while it is null,
     * no row matches.
     */
    private String currentHost;
    private OnHostSelectListener hostSelectListener;
    
    public interface OnHostSelectListener {
        void onHostSelected(String host);
    }

    public ServerSwitchView(Context context) {
        super(context);
    }

    public ServerSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getContentView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);


        serverAdapter = new ServerListAdapter(getContext(), hosts, R.layout.popup_switch_server_item);
        serverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored when no listener is set or the tapped host is already current.
                // The view never changes currentHost itself, so the caller must call
                // setCurrentHost to move the highlight.
                if (null == hostSelectListener || serverAdapter.getItem(position).getHost().equals(currentHost)) {
                    return;
                }
                hostSelectListener.onHostSelected(serverAdapter.getItem(position).getHost());
            }
        });
        recyclerView.setAdapter(serverAdapter);

        return recyclerView;


    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        loadData();

    }


    @Override
    protected void loadData() {
        // Returns early if getContentView has not built the adapter yet.
        if (serverAdapter == null) {
            return;
        }

        RequestUtils.getYouHostList(getContext().getApplicationContext(), new MyObserver<BaseListBean<YouHostListItemBean>>(
                getContext().getApplicationContext()) {
            @Override
            public void onSuccess(BaseListBean<YouHostListItemBean> data) {
                // addData appends to the rows already present rather than replacing them.
                serverAdapter.addData(data.getList());
                serverAdapter.notifyDataSetChanged();
                showContent();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("applog", "onError: e:" + e + " msg:" + msg);
                showError();
            }
        });


    }

    /**
     * Redraws all rows so the "当前" label and gray background move to the row with the new host.
     */
    public void setCurrentHost(String host){
        this.currentHost = host;
        if(null != serverAdapter){
            serverAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Only one callback is kept, and a new one replaces the old. It receives the host of a tapped
     * server that is not current.
     */
    public void setOnItemClickListener(OnHostSelectListener listener) {
        this.hostSelectListener = listener;
    }




    private class ServerListAdapter extends BaseQuickAdapter<YouHostListItemBean, BaseViewHolder> {
        
        private int selected = -1;
        
        public ServerListAdapter(Context context, List<YouHostListItemBean> data, int layoutResId) {
            super(layoutResId, data);
        }


        public void setSelected(int position) {
            this.selected = position;
            notifyDataSetChanged();
        }

        public int getSelected(){
            return selected;
        }

        @Override
        protected void convert(BaseViewHolder helper, YouHostListItemBean item) {
            int pos = helper.getAdapterPosition();
            
            View container = helper.getView(R.id.container);
            TextView titleView = helper.getView(R.id.pay_user);
            TextView cpuView = helper.getView(R.id.income);
            TextView switchServer = helper.getView(R.id.switch_server);
            
            titleView.setText(item.getTitle());
            cpuView.setText(item.getCpu());
            // Both branches set the label and background, so a recycled row that was current
            // before loses its old highlight when reused.
            if(item.getHost().equals(currentHost)){
                switchServer.setText("当前");
                container.setBackgroundColor(Color.LTGRAY);
            } else {
                switchServer.setText("切换");
                container.setBackgroundColor(Color.TRANSPARENT);
            }

        }
    }


}
