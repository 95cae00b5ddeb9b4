/*
 * Builds the home screen: a toolbar with a left navigation drawer, a four-page swiping pager, and
 * a bottom tab strip whose icons switch between selected and gray versions. onCreate wires the
 * drawer items, shows the config notice once, then builds the tab strip before the pager so the
 * two can be bound together. Drawer clicks check login, permission or VIP level, start the
 * matching screen and close the drawer after a delay. The pager's current page is saved to
 * preferences in onDestroy and restored the next time the pager is built. While the drawer slides,
 * the content view is scrolled to follow it, and its touches are forwarded to the drawer.
 */
package com.sd.huoli20250208ent.homeui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.agent.AgentCenterActivity;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.interact.PersonalCenterActivity;
import com.sd.huoli20250208ent.longvideo.YouMoreFragment;
import com.sd.huoli20250208ent.longvideo.LongVideoTabsFragment;
import com.sd.huoli20250208ent.longvideo.TaskFragment;
import com.sd.huoli20250208ent.longvideo.SearchActivity2;
import com.sd.huoli20250208ent.user.LoginActivity;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.PreferenceUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both arrays are indexed by tab position and must follow the order of the titles in
     * setNavigator and the fragments in setupViewPager (beauty, video, more, task). With four
     * entries each, a fifth title would make onSelected throw ArrayIndexOutOfBounds.
     */
    private static final int[] SELECTED_TAB_ICONS = {R.mipmap.main_tab_beauty, R.mipmap.main_tab_you, R.mipmap.main_tab_more, R.mipmap.main_tab_task};
    private static final int[] UNSELECTED_TAB_ICONS = {R.mipmap.main_tab_beauty_gray, R.mipmap.main_tab_you_gray, R.mipmap.main_tab_more_gray, R.mipmap.main_tab_task_gray};
    /**
     * Position of TaskFragment in the pager. getTopIndicator uses it to show the task search box
     * in the toolbar.
     */
    private final static int TAB_TASK_INDEX = 3;

    /**
     * Only REQUEST_SCAN is read in onActivityResult. The login screen is started with
     * REQUEST_LOGIN, and the header then updates through onResume.
     */
    private final static int REQUEST_SCAN = 4;
    private final static int REQUEST_LOGIN = 2;
    private ActionBarDrawerToggle drawerToggle;
    private SessionListFragment sessionListFragment;
    private MainPagerAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;
    private DrawerLayout drawerLayout;

    /**
     * Set on every slide callback and cleared only in onDrawerClosed. While true, touches on the
     * content view are passed to the drawer view.
     */
    private boolean drawerOpen = false;

    private View rightView;
    private View navView;

    private TextView userNameView;
    private ImageView userHeadView;
    private ViewPager viewPager;
    private TaskFragment welfareFragment;
    private LongVideoTabsFragment videoFragment;
    private YouMoreFragment moreFragment;
    private BeautyFragment beautyFragment;
    private MagicIndicator magicIndicator;
    private RxPermissions permissions = new RxPermissions(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.setStatusBarTransparent();
        // Runs after setContentView because it looks up the toolbar by id to pad it below the
        // status bar, and it asks for dark status bar icons.
        ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarDarkFont(true, 0.2f).navigationBarColorInt(Color.WHITE).init();
        drawerLayout = findViewById(R.id.drawer_layout);
        rightView = findViewById(R.id.right);
        navView = findViewById(R.id.nav_view);
        navView.findViewById(R.id.drawer_message).setOnClickListener(this);
        navView.findViewById(R.id.drawer_member).setOnClickListener(this);
        navView.findViewById(R.id.drawer_collect).setOnClickListener(this);
        navView.findViewById(R.id.drawer_wallet).setOnClickListener(this);
        navView.findViewById(R.id.drawer_service).setOnClickListener(this);
        navView.findViewById(R.id.drawer_settings).setOnClickListener(this);
        navView.findViewById(R.id.drawer_share).setOnClickListener(this);
        navView.findViewById(R.id.drawer_scan).setOnClickListener(this);
        userHeadView = navView.findViewById(R.id.drawer_user_head);
        // Head and name share the onClick switch with the other drawer items, which routes to
        // login or the personal page.
        userHeadView.setOnClickListener(this::onClick);
        userNameView = navView.findViewById(R.id.drawer_user_name);
        userNameView.setOnClickListener(this::onClick);
        this.setupDrawer();
        // The update check and the notice dialog run on every onCreate, so a recreated activity
        // shows the notice again.
        CommonUtils.checkUpdate(this);
        showNoticeDialog();
        // Must be assigned before setNavigator, because tab clicks call viewPager.setCurrentItem.
        // setNavigator must run before setupViewPager, which binds magicIndicator to the pager.
        viewPager = findViewById(R.id.viewpager);
        this.setNavigator();
        this.setupViewPager();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }


    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer. Only a press with the drawer closed leaves
        // the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * A scan result whose extras are missing is ignored. Other request codes go straight to the
     * super call at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫描二维码/条码回传
        if (requestCode == REQUEST_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A successful scan opens its text as a URL; a failure shows a toast.
            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                String content = bundle.getString(CodeUtils.RESULT_STRING);
                Uri uri = Uri.parse(content);
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // When no installed app can open the scanned text as a URI, for example plain
                    // text with no scheme, the raw text is shown in a toast.
                    if (intent.resolveActivity(this.getPackageManager()) == null)
                        showToast("解析结果:" + content);
                    else
                        startActivity(intent);
                } else {
                    showToast("解析结果:" + content);
                }

            } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                showToast("解析二维码失败");
            }
        }
        // Runs for every request code, including the scan path, so fragments still receive their
        // own results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toolbar title and elevation are cleared so the tab indicator views inside the toolbar sit
     * flat against the content.
     */
    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }

        // The toggle draws the hamburger arrow on the toolbar. It is added as a drawer listener so
        // the arrow animates with the slide.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.mainTextColorGray));
        drawerToggle.syncState();
        // The drawer only gets touches while drawerOpen is true. Returning false otherwise lets
        // the content handle its own touches.
        rightView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (drawerOpen)
                    return navView.dispatchTouchEvent(event);
                else
                    return false;
            }
        });
        // Registered next to the toggle, not in its place, so the arrow animation and this content
        // shift both run on each slide.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                drawerOpen = true;
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay();
                // A negative x scroll moves the content right by the drawer's visible width.
                // Example: drawer right edge at 540px gives scrollTo(-540, 0), which keeps the
                // content beside the drawer. At a right edge of 0 it returns to 0.
                rightView.scrollTo(-navView.getRight(), 0);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the shared lists for the hot, random and favorite data sources so they do not
        // outlive the home screen.
        GlobalStaticData.clearList(GlobalStaticData.DATA_SOURCE_HOT);
        GlobalStaticData.clearList(GlobalStaticData.DATA_SOURCE_RANDOM);
        GlobalStaticData.clearList(GlobalStaticData.DATA_SOURCE_FAVORITE);
        // Saves the visible page so setupViewPager can restore it on the next launch.
        PreferenceUtil.setTabIndex(getApplicationContext(), viewPager.getCurrentItem());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_message: {
                // The message list opens only when storage permission is granted. If it is
                // refused, the drawer stays open and nothing happens.
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            startActivity(new Intent(MainActivity.this, MessageListActivity.class));
                            closeDrawerDelayed();
                        }
                    }
                });
                break;
            }

            case R.id.drawer_member:
                // When checkVipLevel returns false the method returns at once, so neither the
                // screen starts nor the drawer closes.
                if (!CommonUtils.checkVipLevel(this, "只有登录才能使用会员功能", 0))
                    return;
                startActivity(new Intent(this, MemberActivity.class));
                closeDrawerDelayed();
                break;
            case R.id.drawer_wallet:
                if (!CommonUtils.checkVipLevel(this, "只有登录才能使用钱包功能", 0))
                    return;
                startActivity(new Intent(this, WalletActivity.class));
                closeDrawerDelayed();
                break;
            case R.id.drawer_user_head:
            case R.id.drawer_user_name:
                //跳转用户个人页面
                if (!GlobalStaticData.isLogin(this)) {
                    // Started for a result, but the header is refreshed by setupHead when onResume
                    // runs again.
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
                } else {
                    PersonalCenterActivity.start(this, GlobalStaticData.getUid(this));
                }
                closeDrawerDelayed();
                break;
            //跳转查询搜索客服
            case R.id.drawer_service:
                // Unlike the other items, the search screen is opened without closing the drawer.
                SearchActivity2.start(this, null);
                break;
            case R.id.drawer_share:
                ShareActivity.launch(this);
                closeDrawerDelayed();
                break;
            case R.id.drawer_collect:
                if (!CommonUtils.checkVipLevel(this, "只有登录才能使用代理功能", 0))
                    return;
                startActivity(new Intent(this, AgentCenterActivity.class));
                closeDrawerDelayed();
                break;
            case R.id.drawer_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                closeDrawerDelayed();
                break;
            case R.id.drawer_scan:
                // requestEach emits one result for the camera permission. The scanner display is
                // set up and ScanActivity started only if it is granted.
                permissions.requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
                    if (permission.granted) {
                        ZXingLibrary.initDisplayOpinion(getApplicationContext());
                        Intent intent = new Intent(this, ScanActivity.class);
                        startActivityForResult(intent, REQUEST_SCAN);
                        closeDrawerDelayed();
                    }
                });
                break;


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so login, logout or profile changes made in other screens show in
        // the drawer header.
        setupHead();
    }

    private void setupHead() {
        // A null user means logged out: the launcher icon and the "未登录" label are shown. A user
        // with no avatar URL gets the launcher icon in a circle.
        UserInfoBean userInfoBean = GlobalStaticData.getUserInfo(getApplicationContext());
        if (userInfoBean != null) {
            if (!TextUtils.isEmpty(userInfoBean.getCdn_avatar())) {
                CommonUtils.loadCircleImage(getApplicationContext(), userInfoBean.getCdn_avatar(), userHeadView);
            } else {
                CommonUtils.loadCircleResourceImage(getApplicationContext(), R.mipmap.launcher, userHeadView);
            }
            userNameView.setText(userInfoBean.getUsername());
        } else {
            userHeadView.setImageResource(R.mipmap.launcher);
            userNameView.setText("未登录");
        }

    }


    /**
     * Titles, icon arrays and pager fragments share one index order. A title click moves the
     * pager, and the bound indicator drives onSelected and onDeselected.
     */
    private void setNavigator() {
        final List<String> titles = new ArrayList<>();
        titles.add("美女");
        titles.add("视频");
        titles.add("更多");
        titles.add("福利");

        magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the four titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(MainActivity.this);
                titleView.setContentView(R.layout.main_bottom_item);
                final ImageView imageView = titleView.findViewById(R.id.title_img);
                // Placeholder until the indicator calls onSelected or onDeselected for this index
                // and puts in the colored or gray icon.
                imageView.setImageResource(R.mipmap.ic_launcher);
                TextView textView = titleView.findViewById(R.id.title_text);
                textView.setText(titles.get(i));
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        imageView.setImageResource(SELECTED_TAB_ICONS[index]);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        imageView.setImageResource(UNSELECTED_TAB_ICONS[index]);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // i is captured per title, so tapping the third title (i = 2) shows the
                        // "more" page.
                        viewPager.setCurrentItem(i);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // No underline indicator is drawn. Selection shows only through the icon swap.
                return null;
            }


        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
    }

    private void setupViewPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        beautyFragment = new BeautyFragment();
        videoFragment = new LongVideoTabsFragment();
        moreFragment = new YouMoreFragment();
        welfareFragment = new TaskFragment();
        fragments.add(beautyFragment);
        fragments.add(videoFragment);
        fragments.add(moreFragment);
        fragments.add(welfareFragment);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with four pages keeps every fragment alive, so switching tabs never
        // rebuilds a page.
        viewPager.setOffscreenPageLimit(3);
        // Binding forwards pager scroll and selection to the tab strip, which fires the title
        // listeners.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows only the toolbar view that belongs to the selected page. Example: position
                // 2 has no view (getTopIndicator returns null), so all three are hidden; position
                // 3 shows only the task search box.
                for (int i = 0; i < 4; ++i) {
                    View topIndicator = getTopIndicator(i);
                    if (topIndicator != null) {
                        if (i == position) {
                            topIndicator.setVisibility(View.VISIBLE);
                        } else {
                            topIndicator.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener is added first so restoring a saved index updates the toolbar views too.
        // The index was stored by onDestroy.
        viewPager.setCurrentItem(PreferenceUtil.getTabIndex(getApplicationContext()));
    }

    private void closeDrawerDelayed() {
        // Closes without animation after 500 ms so the drawer is put away behind the newly started
        // screen rather than visibly sliding shut.
        drawerLayout.postDelayed(() -> {
            drawerLayout.closeDrawer(GravityCompat.START, false);
        }, 500);
    }

    /**
     * Looks up the toolbar view tied to each tab: views for tabs 0 and 1, the search box for
     * TAB_TASK_INDEX, and null for tab 2 or any other index.
     */
    public View getTopIndicator(int i) {
        if (i == 0) {

            return findViewById(R.id.toolbar).findViewById(R.id.magic_indicator_top0);
        } else if (i == 1) {
            return findViewById(R.id.toolbar).findViewById(R.id.magic_indicator_top1);
        } else if (i == TAB_TASK_INDEX) {
            return findViewById(R.id.toolbar).findViewById(R.id.task_search_box);
        }
        return null;
    }

    public void showNoticeDialog() {

        ConfigBean configBean = GlobalStaticData.getConfig(this);
        // The dialog appears only when the config is loaded and its notice text is not empty.
        if (configBean != null && !TextUtils.isEmpty(configBean.getNotice())) {
            Dialog dialog = new Dialog(this, R.style.BottomPopupDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.popup_notice, null);
            view.findViewById(R.id.close).setOnClickListener(view1 -> dialog.dismiss());
            TextView notice = view.findViewById(R.id.content);
            // The notice is read as HTML, and LinkMovementMethod makes its links tappable inside
            // the dialog.
            notice.setText(Html.fromHtml(configBean.getNotice()));
            notice.setMovementMethod(LinkMovementMethod.getInstance());
            dialog.setContentView(view);
            dialog.show();
        }


    }

}
