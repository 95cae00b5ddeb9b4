/*
 * Lets the user pick a membership price and a payment method, asks the server for an order and
 * opens the returned URL in WebViewActivity, then reports the outcome when the screen comes back.
 * Prices are read from the cached ConfigBean into eight entries in a fixed order, and the intent
 * extra preselects one of them by position. After an order URL arrives, a PayResultListener is
 * registered with LifecycleDispatcher. On the next onResume, checkPayResult compares the VIP
 * expiry before and after the payment and fires the matching dispatcher callback. The expiry label
 * is filled from cached user info at start and again after each user info load.
 */
package com.sd.huoli20250208ent.homeui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.AlipayResultBean;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.beans.ConfigMemberInfoBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.beans.WxPayResultBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.pay.LifecycleListener;
import com.sd.huoli20250208ent.pay.LifecycleDispatcher;
import com.sd.huoli20250208ent.user.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付选择页面，需要传一个类型（月度/年度）进来
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The value is a 1-based price position; it is read with TYPE_MEMBER_ONE as the default.
     */
    public static final String EXTRA_MEMBER_TYPE = "EXTRA_MEMBER_TYPE";

    /**
     * Minus one, these are grid positions: 1 selects the one-month price and 2 the one-year price,
     * following the order in buildPriceItems.
     */
    public static final int TYPE_MEMBER_ONE = 1;
    public static final int TYPE_MEMBER_TWO = 2;

    private GridView memberTypeGrid;
    private GridView payMethodGrid;
    private View payNowButton;
    private TextView memberExpireDate;
    private int selectedMemberType;
    /**
     * Set only once an order URL has come back. When it is non-null at onResume, the user is
     * returning from an order page.
     */
    private LifecycleListener payListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity);
        initStatusBar();
        setToolbarText("会员中心");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.personal_back);
        setOnBackClickClose();
        memberTypeGrid = findViewById(R.id.member_type_grid);
        payMethodGrid = findViewById(R.id.pay_grid);
        TextView pay_now = findViewById(R.id.pay_now);
        memberExpireDate = findViewById(R.id.member_expire_date);
        // Runs before the config check and uses the cached user info, so the expiry shows before
        // any request finishes.
        setupMemberEnd();
        ConfigBean config = GlobalStaticData.getConfig(getApplicationContext());
        // Without a config there are no prices to show, so the screen closes; the return stops the
        // rest of onCreate from running on a finishing activity.
        if(config == null){
            showLongToast("目前充值遇到一点小问题，我们会尽快解决");
            finish();
            return;
        }
        List<PriceItem> priceItems = buildPriceItems(config);
        final OptionAdapter priceAdapter = new OptionAdapter(MemberActivity.this, R.layout.single_text, priceItems, false);
        memberTypeGrid.setAdapter(priceAdapter);
        memberTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceAdapter.setSelected(position);
                PriceItem priceItem = (PriceItem) priceAdapter.getItem(position);
                pay_now.setText("立即支付" + priceItem.price + "元");
            }
        });
        selectedMemberType = getIntent().getIntExtra(EXTRA_MEMBER_TYPE, TYPE_MEMBER_ONE);
        // A 1-based extra becomes a position; for example, TYPE_MEMBER_TWO (2) selects position 1,
        // the one-year price.
        priceAdapter.setSelected(selectedMemberType - 1);
        // The label shows the preselected price.
        PriceItem firstPrice = (PriceItem) priceAdapter.getItem(selectedMemberType - 1);
        pay_now.setText("立即支付" + firstPrice.price + "元");
        final OptionAdapter payMethodAdapter = new OptionAdapter(MemberActivity.this, R.layout.single_text, buildPayMethods(), true);
        payMethodGrid.setAdapter(payMethodAdapter);
        payMethodGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payMethodAdapter.setSelected(position);
            }
        });
        // WeChat is preselected, and taps only set valid positions, so the payment selection is
        // never -1 when the button is pressed.
        payMethodAdapter.setSelected(0);
        payNowButton = findViewById(R.id.pay_now);
        // Both selections are read when the button is clicked, so the latest tap or the
        // preselection decides the amount and the method.
        payNowButton.setOnClickListener((View v) -> {
            int selected = priceAdapter.getSelected();
            PriceItem priceItem = (PriceItem) priceAdapter.getItem(selected);
            String amount = priceItem.price;
            int selectedMethod = payMethodAdapter.getSelected();
            // index 0 is WeChat, otherwise Alipay
            if (selectedMethod == 0) {
                startWxPay(amount);
            } else {
                startAliPay(amount);
            }
        });
        loadUserInfo();
    }

    /**
     * Builds eight entries in this order: 1 month, 1 year, 2 months, 2 years, 3 months, 3 years, 6
     * months, forever. The position matters because EXTRA_MEMBER_TYPE selects by position. Prices
     * stay the strings the config gives, and they are sent unchanged as the order amount.
     */
    private List<PriceItem> buildPriceItems(ConfigBean config) {
        List<PriceItem> result = new ArrayList<>();
        ConfigMemberInfoBean price = config.getPrice();
        PriceItem item1 = new PriceItem();
        item1.price = price.getMonth1();
        item1.label = "1个月";
        result.add(item1);

        PriceItem item2 = new PriceItem();
        item2.price = price.getYear1();
        item2.label = "1年";
        result.add(item2);

        PriceItem item7 = new PriceItem();
        item7.price = price.getMonth2();
        item7.label = "2个月";
        result.add(item7);

        PriceItem item8 = new PriceItem();
        item8.price = price.getYear2();
        item8.label = "2年";
        result.add(item8);

        PriceItem item5 = new PriceItem();
        item5.price = price.getMonth3();
        item5.label = "3个月";
        result.add(item5);

        PriceItem item6 = new PriceItem();
        item6.price = price.getYear3();
        item6.label = "3年";
        result.add(item6);

        PriceItem item3 = new PriceItem();
        item3.price = price.getMonth6();
        item3.label = "6个月";
        result.add(item3);

        PriceItem item4 = new PriceItem();
        item4.price = price.getForever();
        item4.label = "永久";
        result.add(item4);
        return result;
    }

    /**
     * Keep WeChat at position 0, because the pay button treats index 0 as WeChat and any other
     * index as Alipay.
     */
    private List<PriceItem> buildPayMethods() {
        List<PriceItem> result = new ArrayList<>();
        PriceItem item1 = new PriceItem();
        item1.iconRes = R.mipmap.wechat;
        item1.label = "微信";
        result.add(item1);

        PriceItem item2 = new PriceItem();
        item2.iconRes = R.mipmap.alipay;
        item2.label = "支付宝";
        result.add(item2);
        return result;
    }


    private void startAliPay(String amount) {
        // If the response URL is empty, no listener is registered and no page opens.
        RequestUtils.getAliOrder(getApplicationContext(), amount, "0",
                new MyObserver<AlipayResultBean>(getApplicationContext()) {
                    @Override
                    public void onSuccess(AlipayResultBean dataBean) {
                        if (!TextUtils.isEmpty(dataBean.getUrl())) {
                            // The listener is registered before the order page opens, so
                            // payListener is already set when onResume runs on return; the URL is
                            // what it stores as orderNo.
                            registerPayListener(dataBean.getUrl(), true);
                            WebViewActivity.startWithUrlAndTitle(MemberActivity.this, dataBean.getUrl(), "账户充值");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onFailure: ");
                    }
                });
    }

    private void startWxPay(String amount) {
        RequestUtils.getWxOrder(getApplicationContext(), amount, "0",
                new MyObserver<WxPayResultBean>(getApplicationContext()) {
                    @Override
                    public void onSuccess(WxPayResultBean dataBean) {
                        if (!TextUtils.isEmpty(dataBean.getUrl())) {
                            registerPayListener(dataBean.getUrl(), false);
                            WebViewActivity.startWithUrlAndTitle(MemberActivity.this, dataBean.getUrl(), "账户充值");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onFailure: ");
                    }
                });
    }

    /**
     * Replaces the payListener field and adds a new listener to the dispatcher on every call.
     */
    private void registerPayListener(String orderNo, boolean isAlipay) {
        payListener = new PayResultListener(orderNo, isAlipay);
        LifecycleDispatcher.getInstance(getApplicationContext()).addListener(payListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after an order runs the check, because checkPayResult clears the
        // field.
        if (payListener != null) {
            checkPayResult();
        }
    }

    /**
     * Back from the order page: a paid order shows as a new VIP expiry in the user info. The
     * result goes to the pay listener through the dispatcher: resume for paid, pause for unpaid,
     * destroy when the user info cannot be read.
     */
    private void checkPayResult() {
        // Cleared before the request, so a further resume while the request is pending does not
        // start a second check.
        payListener = null;
        UserInfoBean before = GlobalStaticData.getUserInfo(getApplicationContext());
        // The expiry before payment comes from the cached user info; it is null when nothing is
        // cached.
        String vipEnd = before == null ? null : before.getVip_end();
        RequestUtils.getUserInfo(this, new MyObserver<UserInfoBean>(getApplicationContext()) {
            @Override
            public void onSuccess(UserInfoBean infoBean) {
                LifecycleDispatcher dispatcher = LifecycleDispatcher.getInstance(getApplicationContext());
                // TextUtils.equals treats two nulls as equal. For example, null before and null
                // after counts as unchanged and fires pause, while any change in expiry fires
                // resume.
                if (TextUtils.equals(vipEnd, infoBean.getVip_end())) {
                    dispatcher.notifyPause();
                } else {
                    dispatcher.notifyResume();
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                LifecycleDispatcher.getInstance(getApplicationContext()).notifyDestroy();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * An inner class, so its callbacks can show toasts, set the result and reload user info on
     * this activity. Each callback removes the listener from the dispatcher, so it reacts at most
     * once.
     */
    public class PayResultListener implements LifecycleListener {

        public String orderNo;
        public boolean isAlipay;

        public PayResultListener(String orderNo, boolean isAlipay) {
            this.orderNo = orderNo;
            this.isAlipay = isAlipay;
        }

        @Override
        public void onResume() {
            // A resume callback is reported as a paid order.
            showToast("支付成功");
            // A caller that started this screen for a result receives RESULT_OK after a payment.
            setResult(Activity.RESULT_OK);
            // Reloads user info after one second, which stores it again and refreshes the expiry
            // label.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUserInfo();
                }
            },1000);
            LifecycleDispatcher.getInstance(getApplicationContext()).removeListener(this);

        }

        @Override
        public void onDestroy() {
            showToast("支付失败");
            LifecycleDispatcher.getInstance(getApplicationContext()).removeListener(this);
        }

        @Override
        public void onPause() {
            // A pause callback is reported as an order left unpaid.
            showToast("取消支付");
            LifecycleDispatcher.getInstance(getApplicationContext()).removeListener(this);
        }

    }

    /**
     * The fetched info is stored in GlobalStaticData before setupMemberEnd runs, because
     * setupMemberEnd reads from there.
     */
    private void loadUserInfo() {
        RequestUtils.getUserInfo(this, new MyObserver<UserInfoBean>(getApplicationContext()) {
            @Override
            public void onSuccess(UserInfoBean infoBean) {
                GlobalStaticData.setUserInfo(MemberActivity.this.getApplicationContext(), infoBean);
                setupMemberEnd();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onFailure: " + msg);
            }
        });
    }

    private void setupMemberEnd() {
        String level = GlobalStaticData.getVipLevel(getApplicationContext());
        // This is a string comparison, so any level that sorts at or after "1" counts as a member.
        // For example, "1" and "2" show the expiry date, while "0" shows the not-opened text.
        if (level.compareTo("1") >= 0) {
            memberExpireDate.setText(GlobalStaticData.getUserInfo(getApplicationContext()).getVip_end());
        } else {
            memberExpireDate.setText("未开通");
        }
    }

    /**
     * One row type serves both grids: price rows use price and label, and payment rows use iconRes
     * and label.
     */
    private static class PriceItem {
        String price;
        int iconRes;
        String label;
        String extraText;
    }

    private static class OptionAdapter extends ArrayAdapter<PriceItem> {

        /**
         * Static, so every OptionAdapter shares the resource from the most recent constructor
         * call; both adapters here pass R.layout.single_text.
         */
        private static int layoutRes;
        /**
         * -1 means nothing is selected; setSelected redraws every row so the highlight moves.
         */
        private int selected = -1;
        private boolean iconMode;
        private int previousSelected = -1;

        public OptionAdapter(Context context, int resource, List<PriceItem> objects, boolean isIcon) {
            super(context, resource, objects);
            layoutRes = resource;
            iconMode = isIcon;
        }

        public void setSelected(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        public int getSelected(){
            return selected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PriceItem item;
            ViewHolder holder;

            // Recycled rows reuse the ViewHolder stored in the tag, which avoids a findViewById
            // call for each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
                holder = new ViewHolder();
                holder.descriptionView = convertView.findViewById(R.id.description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            item = getItem(position);
            if (!iconMode) {
                // A price row reads as the price with 元 and the label in brackets, for example
                // "30元（1个月）".
                holder.descriptionView.setText(item.price + "元（" + item.label + "）");
            } else {
                // An iconRes of 0 means no icon. The bounds must be set by hand because
                // setCompoundDrawables draws nothing without them.
                if (item.iconRes != 0) {
                    Drawable drawable = getContext().getResources().getDrawable(item.iconRes);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    holder.descriptionView.setCompoundDrawables(drawable, null, null, null);
                }
                holder.descriptionView.setText(item.label);
            }
            // The background is set in both branches because a recycled view may still carry the
            // selected background.
            if (position == selected) {
                convertView.setBackgroundResource(R.drawable.member_selected);
            } else {
                convertView.setBackgroundColor(0xffffffff);
            }
            return convertView;
        }

        private static class ViewHolder {
            TextView descriptionView;
        }
    }


}
