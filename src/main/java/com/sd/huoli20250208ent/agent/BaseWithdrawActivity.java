/*
 * Withdrawal form: onCreate wires the Alipay account row, a withdraw-all shortcut and the submit
 * button, lets the subclass fill extra state through initExtra, then shows a notes dialog.
 * Submitting compares the typed amount with the balance string and sends the request tagged with
 * the subclass's getType value; on success it shows a toast and closes the screen. The balance
 * field is set by the subclass; submit does nothing until it is. A toolbar menu opens a bottom sheet with links to withdrawal records and customer
 * service.
 */
package com.sd.huoli20250208ent.agent;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.user.UserInfoActivity;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;

public abstract class BaseWithdrawActivity extends BaseActivity {

    private TextView alipayAccountView;
    private View withdrawAllView;
    private View withdrawButton;
    protected TextView balanceView;
    private EditText moneyInput;
    /**
     * Raw balance text kept as a string: withdraw-all copies it verbatim into the amount field,
     * and the submit check parses it as a float.
     */
    protected String balance;
    private Dialog popupMenuDialog;

    private Dialog notesDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_withdraw_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setOnBackClickClose();
        setToolbarText("余额提现");
        toolbar.setNavigationIcon(R.mipmap.personal_back);

        ImmersionBar.with(this)
                .statusBarColor(R.color.dividerThin)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColorInt(Color.WHITE) // navigation bar color
                .fitsSystemWindows(true)
                .init();

        alipayAccountView = findViewById(R.id.zfb_account);
        withdrawAllView = findViewById(R.id.withdraw_all);
        withdrawButton = findViewById(R.id.withdraw);
        balanceView = findViewById(R.id.current_balance);
        moneyInput = findViewById(R.id.money);
        // Only opens the profile screen when no Alipay account is stored; once one is set, tapping
        // the row does nothing, and onResume shows the account after returning.
        alipayAccountView.setOnClickListener(v -> {
            String zfb = GlobalStaticData.getUserInfo(BaseWithdrawActivity.this).getZfb();
            if (!TextUtils.isEmpty(zfb)) {
                return;
            }
            Intent i = new Intent(BaseWithdrawActivity.this, UserInfoActivity.class);
            startActivity(i);
        });
        withdrawAllView.setOnClickListener(v -> {
            moneyInput.setText(balance);
        });
        withdrawButton.setOnClickListener(v -> {
            if (balance == null) {
                return; // balance not loaded yet
            }
            try {
                // An amount equal to the balance is allowed: with balance "10.5", input "10.50"
                // passes, while "11" is rejected with a toast.
                if (Float.valueOf(moneyInput.getText().toString()) > Float.valueOf(balance)) {
                    showToast("提现金额不能大于用户余额");
                    return;
                }
            } catch (NumberFormatException e) {
                // empty or non-numeric amount
                return;
            }
            // The raw input text is sent, not the parsed float.
            applyWithdraw(moneyInput.getText().toString());
        });

        // Runs after the listeners are attached; the notes dialog is then shown every time this
        // screen is created.
        initExtra();
        showNotesDialog();
    }

    private void showNotesDialog() {
        // Built once with 15dp side padding and then reused, so later calls only show it again.
        if (notesDialog == null) {
            notesDialog = new Dialog(this, R.style.BottomPopupDialog);
            notesDialog.setCancelable(true);
            notesDialog.getWindow().getDecorView().setPadding(ScreenUtils.dip2px(this, 15), 0,
                    ScreenUtils.dip2px(this, 15), 0);
            View v = LayoutInflater.from(this).inflate(R.layout.agent_popup_withdraw_notes, null);
            v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notesDialog.dismiss();
                }
            });
            notesDialog.setContentView(v);
        }
        notesDialog.show();
    }

    private void showPopupMenu() {
        // Created on the first menu tap and reused afterwards; each entry dismisses the sheet
        // after acting.
        if (popupMenuDialog == null) {
            popupMenuDialog = CommonUtils.createBottomDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.agent_popup_center_menu, null);
            view.findViewById(R.id.withdraw_record).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(BaseWithdrawActivity.this, WithdrawRecordActivity.class));
                    popupMenuDialog.dismiss();
                }
            });
            view.findViewById(R.id.customer_service).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openOfficialService(BaseWithdrawActivity.this);
                    popupMenuDialog.dismiss();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupMenuDialog.dismiss();
                }
            });
            popupMenuDialog.setContentView(view);
        }
        popupMenuDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_agent_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Selecting toolbar_download opens the bottom menu and consumes the event; other items
        // fall through to the base class.
        if (id == R.id.toolbar_download) {
            showPopupMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored account each time the screen resumes, so an account added in the
        // profile screen appears on return; an empty value leaves the current label as it is.
        String zfb = GlobalStaticData.getUserInfo(this).getZfb();
        if (!TextUtils.isEmpty(zfb)) {
            alipayAccountView.setText(zfb);
        }
    }

    protected abstract String getType();

    private void applyWithdraw(String money) {
        // The observer uses the application context. A failure is only logged, so the form stays
        // open for another attempt.
        RequestUtils.applyExtract(getApplicationContext(), money, getType(),
                new MyObserver<Object>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Object result) {
                        showToast("申请提现成功，资金稍后会转入您的支付宝账号");
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                    }
                });
    }

    /**
     * Called once from onCreate, after the views and listeners are set up.
     */
    protected abstract void initExtra();

}
