/*
 * Runs a search screen whose container holds two fragments, suggestions and results, switched by
 * hide and show rather than replaced. Typing shows suggestions for the current text. The keyboard
 * search key, the right button, setKeywordAndSearch or a keyword from the start intent show
 * results through prepareSearch. suppressTextChange lets code set the input text without the
 * watcher switching back to suggestions, and lastKeyword keeps the last typed text so back can
 * return from results to its suggestions. The sort dialog sets sortParam and reruns the search,
 * and showing suggestions clears it.
 */
package com.sd.huoli20250208ent.longvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.utils.KeyboardUtil;

/**
 * 用来做搜索
 */
public class SearchActivity2 extends BaseActivity {
    // 搜索复合框
    private EditText searchInput;
    // 各种功能按钮
    private View clearButton;
    private View sortButton;
    private View leftButton;
    // 各种显示片段
    private SearchHintFragment suggestFragment;
    private LongVideoSearchFragment resultFragment;
    // 表示当前 activity 是在显示搜索建议还是在显示结果
    private boolean showingResults = false;
    // 是否忽略文本值改变的通知
    private boolean suppressTextChange = false;
    /**
     * Labels for the sort dialog, loaded from the same array resource that the dialog lists;
     * sortValues is matched to them by index.
     */
    private String[] sortLabels;
    private String[] sortValues;
    /**
     * Sort value sent with each search; null until a sort is picked, and reset to null whenever
     * suggestions show.
     */
    private String sortParam;
    private boolean fromIntent = false; // 表示是否是由搜索 intent 进来的 activity

    // 搜索框内上次的关键字, 用于维护搜索 activity 显示状态栈
    private String lastKeyword = "";

    /**
     * onCreate reads the keyword extra and searches at once when it is not empty.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity2.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_search);
        initStatusBar();
        // 获取视图对象
        searchInput = findViewById(R.id.edit);
        clearButton = findViewById(R.id.clear_text);
        sortButton = findViewById(R.id.right);
        leftButton = findViewById(R.id.left);
        // 创建片段对象; a recreated activity takes the fragments the system restored
        if (savedInstanceState == null) {
            suggestFragment = new SearchHintFragment();
            resultFragment = new LongVideoSearchFragment();
        } else {
            // These tags must match the ones given in initFragments.
            suggestFragment = (SearchHintFragment) getSupportFragmentManager().findFragmentByTag("suggest");
            resultFragment = (LongVideoSearchFragment) getSupportFragmentManager().findFragmentByTag("result");
        }
        // 获取资源
        sortLabels = getResources().getStringArray(R.array.you_search_sort_params);
        // Indexed by the dialog's choice: entry i is sent when the i-th label is picked, so it
        // must keep the label array's order and length.
        sortValues = new String[] {"CAASAhAB", "CAISAhAB", "CAMSAhAB", "CAESAhAB"};

        // 各种控件行为设置
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //判断是否是“搜索”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    // 或者判断是否是确认键
                    || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                     // The soft keyboard's search key comes without a KeyEvent. With a key event,
                     // only key-up runs the search, so one press does not search twice.
                     if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        // 执行搜索
                        search(searchInput.getText().toString().trim(), sortParam);
                    }
                    // Consumes both the key-down and the key-up of Enter, not just the one that
                    // searches.
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener((v) -> {
            searchInput.setText("");
        });
        sortButton.setOnClickListener((v) -> {
            // With empty input the button does nothing.
            if (searchInput.getText().toString().trim().length() == 0) return;

            // Sorting is offered only while results show. Otherwise this button runs a search.
            if (showingResults) {
                showSortDialog();
            } else {
                search(searchInput.getText().toString().trim(), sortParam);
            }
        });
        leftButton.setOnClickListener((v) -> {
            onBackPressed();
        });

        // Only a first creation adds the fragments; after recreation the fragment manager already
        // holds them.
        if (savedInstanceState == null) {
            initFragments();
        }

        // 获取外部启动 intent 中的参数
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            suppressTextChange = true;
            searchInput.setText(keyword);
            // 就算这里出发了 text change 监听器, 后续的 search
            // 也是 input 内文本, 不影响
            fromIntent = true;
            // sortParam is still null here, so the first search runs without a sort.
            search(keyword, sortParam);
        }
    }

    /**
     * 回到上次的搜索建议
     */
    private void showSuggestions(String keyword) {
        // 隐藏排序按钮
        sortButton.setVisibility(View.GONE);
        // 清空排序模式
        sortParam = null;
        // 将 SearchResult 隐藏并显示关键词列表
        suggestFragment.setKeyword(keyword);
        // lastKeyword is not changed here; the watcher sets it before calling this.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(resultFragment);
        transaction.show(suggestFragment);
        transaction.commit();

        showingResults = false;
    }

    /**
     * 由子 fragment 来设置当前的搜索对象, 如悬浮结果被点击
     * @param keyword
     */
    public void setKeywordAndSearch(String keyword) {
        // Skips the watcher so the results stay shown; lastKeyword keeps the text typed earlier,
        // which back restores.
        suppressTextChange = true;
        searchInput.setText(keyword);
        search(keyword, sortParam);
    }

    /**
     * 关键词、排序模式确定，执行搜索
     */
    private void search(String keyword, String sortMode) {
        // 隐藏键盘
        KeyboardUtil.hideKeyboard(this, searchInput);
        // 更新查询请求
        resultFragment.prepareSearch(keyword, sortMode);
        // 将 SearchResult 显示并隐藏关键词列表
        FragmentManager manager = getSupportFragmentManager();
        // Hiding and showing keeps both fragments and their state alive instead of recreating
        // them.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(suggestFragment);
        transaction.show(resultFragment);
        transaction.commit();

        // 修改标志
        showingResults = true;
        // The sort button is visible only after a search; showSuggestions hides it again.
        sortButton.setVisibility(View.VISIBLE);
    }

    /**
     * 展示排序对话框，包含排序重新搜索
     */
    private void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置排序规则");
        builder.setItems(R.array.you_search_sort_params, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 进行排序数字到参数的映射
                sortParam = sortValues[which];
                search(searchInput.getText().toString().trim(), sortParam);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 文本框内容改变
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            // The flag covers exactly one change: that change is ignored and the flag is cleared.
            if (suppressTextChange) {
                suppressTextChange = false;
                return ;
            }

            // Example: typing "cat" sets lastKeyword to "cat" and shows suggestions for it, even
            // while results are showing.
            String keyword = edit.toString().trim();
            // 将现在的关键字绑定为上次的关键字，
            // 这样用户点击搜索从而进入搜索，退出搜索时要回到这个关键字的搜索建议页面
            lastKeyword = keyword;
            // 文本框内容改变，切换并设置关键词
            showSuggestions(keyword);
        }
    }

    /**
     * 添加建议和结果片段，初始只显示搜索建议
     */
    private void initFragments() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Suggestions start with an empty keyword and results start hidden, matching
        // showingResults = false.
        suggestFragment.setKeyword("");
        transaction.add(R.id.container, suggestFragment, "suggest");
        transaction.add(R.id.container, resultFragment, "result");

        transaction.hide(resultFragment);
        transaction.commit();
    }

    /**
     * 返回键被点击
     */
    @Override
    public void onBackPressed() {
        // 如果目前的状态不是从外部搜索进来的，并且正在显示结果，
        if (!fromIntent && showingResults) {
            // 判断搜索框中的关键词是否和上次搜索建议中的关键词一致，如果不一致则要讲上次搜索建议中的关键词填入文本框
            if (!searchInput.getText().toString().trim().equals(lastKeyword)) {
                // Example: the user typed "cat", then a search ran for "cats"; back puts "cat"
                // back without the watcher firing, and the suggestions for "cat" show again.
                suppressTextChange = true;
                searchInput.setText(lastKeyword);
            }

            // 切换回搜索建议页面
            FragmentManager manager = getSupportFragmentManager();
            // Unlike showSuggestions, this path keeps sortParam as it is.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(resultFragment);
            transaction.show(suggestFragment);
            transaction.commit();

            showingResults = false;
            return;
        }
        // After an intent launch, or while suggestions show, back takes the default action.
        super.onBackPressed();
    }
}
