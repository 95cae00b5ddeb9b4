/*
 * Opens a profile screen for the uid passed as the "uid" extra, and builds its tabs, header
 * buttons and data loads in onCreate. The static sProfiles counter gives each instance a unique
 * profileNo, and sListOwner records which instance last cleared the shared public and private
 * lists in GlobalStaticData. onRestart compares the two and reloads everything when another
 * instance has taken the lists over. loadInfo fills the header and stores its result in info,
 * which the follow button needs before it acts, and a follow change reloads the header through the
 * same call.
 */
package com.sd.huoli20250208ent.interact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.HomeInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.HomeTabPagerAdapter;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.ArrayList;

/**
 * A user's profile: the header from /home/getInfo, follow or unfollow on someone else's profile,
 * the follow and fans lists on one's own, and the user's video grids (public, plus private on
 * one's own profile). The grids open the player from their own fragments, so its result reaches
 * them through FragmentActivity's own forwarding of onActivityResult.
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    /** The profile whose videos the shared lists hold. */
    private static int sListOwner;
    /**
     * Counts the instances created in this process. Each instance takes the next number as its
     * profileNo, so the first is 1 and the second 2.
     */
    private static int sProfiles;
    /**
     * This is assigned once at construction, before onCreate runs, so sListOwner can later tell
     * whether this instance still owns the shared lists.
     */
    private final int profileNo = ++sProfiles;
    private String uid;
    private HomeInfoBean info;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because Android
     * requires a new task to start an activity from a non-Activity context.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("uid", uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // uid is null when the extra is missing; isSelf then returns false, and the screen uses
        // the layout for someone else's profile.
        uid = getIntent().getStringExtra("uid");
        setOnBackClickClose();
        setToolbarText(isSelf() ? "我的主页" : "个人主页");
        // Every profile pages through the same two shared lists: a new profile starts them empty.
        GlobalStaticData.clearList(GlobalStaticData.DATA_SOURCE_PERSONAL_PUBLIC);
        GlobalStaticData.clearList(GlobalStaticData.DATA_SOURCE_PERSONAL_PRIVATE);
        // Claims the lists for this instance; for example, the third profile opened sets
        // sListOwner to 3.
        sListOwner = profileNo;

        TabLayout tabs = findViewById(R.id.tabs);
        ArrayList<PersonalVideoListFragment> fragments = new ArrayList<>();
        fragments.add(withUid(new PublicFeedFragment()));
        tabs.addTab(tabs.newTab().setText("作品"));
        // Only one's own profile gets the private tab, so the pager holds one page for someone
        // else's profile and two for one's own.
        if (isSelf()) {
            fragments.add(withUid(new PrivateFeedFragment()));
            tabs.addTab(tabs.newTab().setText("私密"));
        }
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new HomeTabPagerAdapter(getSupportFragmentManager(), fragments));
        // These two listeners keep the tab selection and the pager position in step in both
        // directions.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));

        // Follow shows only on others' profiles, and the follow and fans list buttons only on
        // one's own. All three still get this listener.
        findViewById(R.id.follow).setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        findViewById(R.id.follow).setOnClickListener(this);
        findViewById(R.id.follow_list).setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        findViewById(R.id.follow_list).setOnClickListener(this);
        findViewById(R.id.fans_list).setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        findViewById(R.id.fans_list).setOnClickListener(this);
        initStatusBar();
        loadInfo();
    }

    /**
     * Passes the profile's uid to a grid through its arguments bundle. uid must already have been
     * read from the intent, which onCreate does before it builds the tabs.
     */
    private PersonalVideoListFragment withUid(PersonalVideoListFragment fragment) {
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Compares the profile uid with the signed-in uid from GlobalStaticData; a null profile uid
     * never counts as self.
     */
    public boolean isSelf() {
        return uid != null && uid.equals(GlobalStaticData.getUid(this));
    }

    /** Reloads the header and the first page of every grid. */
    public void refreshAll() {
        loadInfo();
        // Walks every fragment the manager holds, not just the visible page, and calls
        // loadPage(true) on each video grid.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalVideoListFragment) {
                ((PersonalVideoListFragment) fragment).loadPage(true);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A profile opened on top of this one has used and cleared the shared lists.
        if (sListOwner != profileNo) {
            // Ownership is retaken before reloading, so a second restart does not reload again.
            // For example, profile 1 returning after profile 2 closed sees sListOwner 2, sets it
            // to 1 and refreshes.
            sListOwner = profileNo;
            refreshAll();
        }
    }

    /**
     * On success the bean is kept in info for the follow button, and the header falls back to the
     * default head image and a placeholder intro when those fields are empty. A failure is only
     * logged, and info keeps its earlier value.
     */
    private void loadInfo() {
        RequestUtils.getHomeInfo(getApplicationContext(), uid, new MyObserver<HomeInfoBean>(getApplicationContext()) {
            @Override
            public void onSuccess(HomeInfoBean data) {
                info = data;
                ImageView head = findViewById(R.id.head);
                if (!TextUtils.isEmpty(data.getAvatar())) {
                    CommonUtils.loadCircleImage(PersonalCenterActivity.this, data.getAvatar(), head);
                } else {
                    head.setImageResource(R.mipmap.personal_default_head);
                }
                ((TextView) findViewById(R.id.user_name)).setText(data.getUsername());
                ((TextView) findViewById(R.id.user_id)).setText("ID: " + data.getUid());
                ((TextView) findViewById(R.id.desc)).setText(TextUtils.isEmpty(data.getIntro()) ? "这家伙很懒，未填写简介" : data.getIntro());
                ((TextView) findViewById(R.id.follow)).setText("1".equals(data.getIs_follow()) ? "已关注" : "关注");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow:
                // Does nothing until the header info has loaded, and stops when checkVipLevel
                // returns false.
                if (info == null || !CommonUtils.checkVipLevel(this, "登录后才能关注", 0)) {
                    return;
                }
                // One observer serves both directions: after either call succeeds the header
                // reloads, so is_follow and the button text follow the server's state.
                MyObserver<Object> reload = new MyObserver<Object>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Object data) {
                        loadInfo();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                    }
                };
                // The choice follows the last loaded info: "1" sends an unfollow, and any other
                // value, including null, sends a follow.
                if ("1".equals(info.getIs_follow())) {
                    RequestUtils.deleteAttention(getApplicationContext(), uid, reload);
                } else {
                    RequestUtils.createAttention(getApplicationContext(), uid, reload);
                }
                break;
            case R.id.follow_list:
                // These lists start with no extras; their buttons are visible only on one's own
                // profile.
                startActivity(new Intent(this, FollowListTab.class));
                break;
            case R.id.fans_list:
                startActivity(new Intent(this, FansListTab.class));
                break;
        }
    }
}
