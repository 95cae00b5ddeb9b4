/*
 * Shows a fixed page of agent programme notes. onCreate sets up the toolbar and the status and
 * navigation bars, then takes the heading and body entries from buildNoteList and hands them to
 * NoteAdapter, which shows them in a RecyclerView with a vertical LinearLayoutManager. Each
 * NoteItem's isTitle flag alone decides how its row is styled. Nothing is loaded from the network,
 * and the list is rebuilt on every onCreate.
 */
package com.sd.huoli20250208ent.agent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AgentNotesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_notes_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden, so the heading text shown is the one passed to
        // setToolbarText.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setToolbarText("代理说明");
        setOnBackClickClose();

        ImmersionBar.with(this).
                statusBarColor(R.color.dividerThin).
                statusBarDarkFont(true,0.2f).
                navigationBarColorInt(Color.WHITE). //修改虚拟导航栏颜色，默认是黑色
                fitsSystemWindows(true).  //解决状态栏和布局重叠问题
                init();

        // The adapter receives the list built here as its data, so the rows appear in exactly the
        // order buildNoteList adds them.
        List<NoteItem> listTb = buildNoteList();
        NoteAdapter listAdapter = new NoteAdapter(this, listTb, R.layout.agent_notes_item);

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public static class NoteAdapter extends BaseQuickAdapter<NoteItem, BaseViewHolder> {
        public NoteAdapter(Context context, List<NoteItem> data, int layoutResId) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoteItem item) {
            // Rows are recycled between title and body items, so each branch sets the colour, bold
            // flag, text and padding itself; a branch that skipped one would inherit the last
            // row's setting, such as bold text leaking into a body row.
            TextView contentView = helper.getView(R.id.content);

            if (item.isTitle) {
                contentView.setTextColor(Color.BLACK);
                contentView.getPaint().setFakeBoldText(true); // 将字体设置为粗体
                contentView.setText(item.content);
                // Title rows get a 2dp bottom padding; body rows set theirs back to 0.
                contentView.setPadding(0, 0, 0, ScreenUtils.dip2px(mContext, 2));
            }
            else {
                contentView.setTextColor(mContext.getResources().getColor(R.color.mainTextColorGray));
                contentView.setText("　" + item.content.replace("\n", "\n　"));
                contentView.getPaint().setFakeBoldText(false); // 取消粗体
                contentView.setPadding(0, 0, 0, 0);
            }
        }
    }


    /**
     * Builds a new list of twenty entries, ten heading and body pairs. Each heading is added
     * directly before its body, because the adapter styles rows only by isTitle and relies on this
     * order to group them.
     */
    private List<NoteItem> buildNoteList() {
        List<NoteItem> list = new ArrayList<>();

        NoteItem item = new NoteItem();
        item.content = "渠道说明：";
        item.isTitle = true;
        list.add(item);
        // A new NoteItem is created for every entry because the list stores references; refilling
        // a single object would make every row show the last values written.
        item = new NoteItem();
        item.content = "用户注册后，即为一级代理，代理可以添加一级渠道，一级渠道可以添加二级渠道，最多三级，不可往下发展。\n";
        item.isTitle = false;
        list.add(item);

        item = new NoteItem();
        item.content = "分成说明：";
        item.isTitle = true;
        list.add(item);
        item = new NoteItem();
        // These percentages are display text only; nothing in this code computes a share from
        // them.
        item.content = "一级代理邀请用户付费，一级代理分成40%\n" +
                "一级渠道邀请用户付费，一级渠道分成40%，一级代理分成5%\n" +
                "二级渠道邀请用户付费，二级渠道分成40%，一级渠道分成5%，一级代理分成5%\n";
        item.isTitle = false;
        list.add(item);

        item = new NoteItem();
        item.content = "邀请说明：";
        item.isTitle = true;
        list.add(item);
        item = new NoteItem();
        item.content = "在播放页通过分享海报，进行邀请用户，每个用户的海报二维码不同，海报可以分享到微信、微信朋友圈、QQ好友、QQ空间、新浪微博，也可以保存到本地，再发送给用户进行扫描海报二维码进行下载app。\n";
        item.isTitle = false;
        list.add(item);

        item = new NoteItem();
        item.content = "今日总收入：";
        item.isTitle = true;
        list.add(item);
        item = new NoteItem();
        item.content = "今日一级代理或一级渠道的邀请用户分成收入 + 今日从下级渠道的分成收入\n";
        item.isTitle = false;
        list.add(item);

        item = new NoteItem();
        item.content = "今日收款笔数：";
        item.isTitle = true;
        list.add(item);
        item = new NoteItem();
        item.content = "今日一级代理或一级渠道的邀请用户收款笔数 + 今日下级渠道的分成收款笔数\n";
        item.isTitle = false;
        list.add(item);

        item = new NoteItem();
        item.content = "今日邀请人数：";
        item.isTitle = true;
        list.add(item);
        item = new NoteItem();
        item.content = "今日一级代理或一级渠道的邀请用户人数 + 今日下级渠道的邀请用户人数\n";
        item.isTitle = false;
        list.add(item);

        item = new NoteItem();
        item.content = "收款记录：";
        item.isTitle = true;
        list.add(item);
        item = new NoteItem();
        item.content = "一级代理、一级渠道、二级渠道的邀请用户的每笔提成收入都会显示在收款记录。\n";
        item.isTitle = false;
        list.add(item);

        item = new NoteItem();
        item.content = "渠道管理：";
        item.isTitle = true;
        list.add(item);
        item = new NoteItem();
        item.content = "一级代理、一级渠道，在渠道管理页面可以添加下级渠道，一级代理只能添加一级渠道，一级渠道只能添加二级渠道，一级代理只能管理一级渠道，一级渠道只能管理二级渠道，不可跨级管理。\n";
        item.isTitle = false;
        list.add(item);

        item = new NoteItem();
        item.content = "邀请记录：";
        item.isTitle = true;
        list.add(item);
        item = new NoteItem();
        item.content = "一级代理、一级渠道、二级渠道，邀请的所有注册用户，都会显示在邀请记录页面，只有注册用户才能显示，游客统计不到。\n";
        item.isTitle = false;
        list.add(item);

        item = new NoteItem();
        item.content = "代理条款：";
        item.isTitle = true;
        list.add(item);
        item = new NoteItem();
        // The terms body holds its numbered clauses in one string separated by newlines, so the
        // indent from convert is applied to each clause line.
        item.content = "一、不能以违反法律法规的方式进行推广邀请用户\n二、不能邀请未成年人、儿童，注册付费\n三、如果发现代理或渠道有作弊作为，直接封号不可提现\n四、账户余额应当及时提现，避免现金流过大，提现延迟\n五、最终解释权归星河传媒官方所有\n";
        item.isTitle = false;
        list.add(item);

        return list;
    }

    /**
     * Plain mutable holder for one row; content must not be null for body rows, since convert
     * calls replace on it.
     */
    private static class NoteItem {
        public String content;
        public boolean isTitle;
    }




}
