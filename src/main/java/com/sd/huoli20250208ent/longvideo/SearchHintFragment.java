/*
 * Lists search suggestions for the current keyword inside a StatusFrameLayout that switches
 * between the list, a loading view and a retry view. setKeyword requests suggestions through
 * RequestUtils.getYouSuggestList once the view exists, and onCreateView catches up on a keyword
 * that was set earlier. Suggestion strings go through CommonUtils.fromUnicodeEscaped both for
 * display and when a tapped item is handed to the SearchActivity2 host.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHintFragment extends BaseFragment {
    private RecyclerView mHotGridView;

    private StatusFrameLayout statusLayout;

    protected SearchHintAdapter adapter;

    private List<String> data = new ArrayList<>();


    /**
     * Stays null until setKeyword is called; while it is null, onCreateView skips the first load.
     */
    private String keyword;


    public SearchHintFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built before statusLayout because the StatusFrameLayout constructor calls
        // getContentView, which must already return this view.
        mHotGridView = new RecyclerView(getContext());
        mHotGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mHotGridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mHotGridView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new SearchHintAdapter(getContext(), data, R.layout.you_search_hint_item);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The host must be SearchActivity2 for this cast to work; the text is decoded the
                // same way convert decodes it, so the search uses what the user saw.
                String words = SearchHintFragment.this.adapter.getItem(position);
                ((SearchActivity2)getActivity()).setKeywordAndSearch(CommonUtils.fromUnicodeEscaped(words));
            }
        });

        mHotGridView.setAdapter(adapter);

        statusLayout = new StatusFrameLayout(getContext()) {
            @Override
            protected void loadData() {
                SearchHintFragment.this.loadData();
            }

            @Override
            protected View getContentView() {
                return mHotGridView;
            }
        };

        // Covers setKeyword being called before the view existed, when it could only store the
        // keyword.
        if (keyword != null)
            loadData();

        return statusLayout;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void scrollToTop() {
        // Before onCreateView there is no list to scroll, so the call does nothing.
        if (mHotGridView == null){
            return;
        }
        mHotGridView.smoothScrollToPosition(0);
    }

    protected void loadData() {
        // Before onCreateView there is nothing to fill; the keyword is kept, and onCreateView
        // loads it later.
        if(adapter == null)
            return;

        if (shouldUpdateView()) {
            statusLayout.showLoading();
        }


        // The keyword is captured so onSuccess can check it. For example, if 'a' then 'ab' is
        // typed quickly, the reply for 'a' arrives with words 'a' against keyword 'ab' and is
        // ignored.
        final String words = keyword;
        RequestUtils.getYouSuggestList(getApplicationContext(), keyword,
                new MyObserver<BaseListBean<String>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(BaseListBean<String> data) {
                        // A late answer for a keyword that has since changed is dropped.
                        if (!TextUtils.equals(words, keyword)) {
                            return;
                        }
                        // The old suggestions are cleared and the change is announced before the
                        // new list is appended, so each result replaces the previous one rather
                        // than extending it.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        adapter.addData(data.getList());
                        if (shouldUpdateView()) {
                            statusLayout.showContent();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                        // The retry view shown here reruns loadData with whatever keyword is
                        // current at that moment.
                        if (shouldUpdateView()) {
                            statusLayout.showError();
                        }
                    }
                });
    }

    public void setKeyword(String kw){
        // Every call sends a new request once the view exists, even when kw equals the previous
        // keyword.
        keyword = kw;
        if (adapter != null)
            loadData();
    }

    protected boolean shouldUpdateView() {
        // Always true here, so every load toggles the status views; a subclass may override this.
        return true;
    }

    public class SearchHintAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public SearchHintAdapter(Context context, List<String> data, int layoutResId) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView tw = helper.getView(R.id.words);
            tw.setText(CommonUtils.fromUnicodeEscaped(item));
        }

    }
}
