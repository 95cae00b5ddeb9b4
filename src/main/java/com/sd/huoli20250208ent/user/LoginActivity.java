/*
 * Drives one screen that switches between login, registration and password reset, sending the
 * phone, code and password fields to the matching request in RequestUtils. The mode field picks
 * the fields that are shown, what the confirm button does and which code type is requested.
 * Registration first opens the terms page for a result and only submits once it is accepted. Login
 * and registration both end by fetching the user info, and the screen closes with RESULT_OK only
 * after that succeeds. The resend countdown restarts from a static start time, so reopening the
 * screen resumes a countdown that is still running.
 */
package com.sd.huoli20250208ent.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.UserBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CodeCountDownTimer;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.wsmanager.WsService;

public class LoginActivity extends BaseActivity {
    private static final int MODE_LOGIN = 1;
    private static final int MODE_REGISTER = 2;
    private static final int MODE_RESET = 3;
    private static final long COUNTDOWN_MILLIS = 60000;
    private TextView titleView;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;
    private View phoneRow;
    private View verifyCodeRow;
    private View verifyCodeDivider;
    private TextView getVerifyCodeButton;
    private View passwordRow;
    private TextView forgetPasswordButton;
    private View okButton;
    private TextView registerButton;
    /**
     * One of MODE_LOGIN, MODE_REGISTER or MODE_RESET; only the three show*Mode methods set it.
     */
    private int mode;
    /**
     * Replaced by each setCountDownTimer call; it is set during onCreate, so the send callback and
     * onDestroy can use it without a null check.
     */
    private CodeCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_activity);
        ImmersionBar.with(this)
                .statusBarColorInt(Color.WHITE) // 设置状态栏颜色为白色
                .statusBarDarkFont(true) // 设置状态栏字体颜色为深色
                .navigationBarColorInt(Color.WHITE) // 设置导航栏颜色为白色
                .fitsSystemWindows(true) // 调整布局，避免内容被状态栏和导航栏遮挡
                .keyboardEnable(true) // 启用键盘监听
                .init();
        titleView = findViewById(R.id.title);
        phoneInput = findViewById(R.id.phone_number);
        verifyCodeInput = findViewById(R.id.verify_code);
        passwordInput = findViewById(R.id.password);
        phoneRow = findViewById(R.id.user_phone_number);
        verifyCodeRow = findViewById(R.id.user_verify_code);
        verifyCodeDivider = findViewById(R.id.verify_code_divider);
        getVerifyCodeButton = findViewById(R.id.get_verify_code);
        passwordRow = findViewById(R.id.user_password);
        okButton = findViewById(R.id.ok);
        registerButton = findViewById(R.id.user_register);
        forgetPasswordButton = findViewById(R.id.user_forget_password);

        okButton.setOnClickListener(this::handleClick);
        registerButton.setOnClickListener(this::handleClick);
        forgetPasswordButton.setOnClickListener(this::handleClick);
        getVerifyCodeButton.setOnClickListener(this::handleClick);
        findViewById(R.id.cancel).setOnClickListener(this::handleClick);

        // Runs before restoreCountDown so the screen always opens in login mode with a known
        // layout before the timer touches the code button.
        showLoginMode();

        restoreCountDown();
    }

    /**
     * Each show*Mode method sets the visibility of every row and button it changes and clears the
     * code and password, but keeps the phone number so it carries over between modes.
     */
    private void showLoginMode() {
        titleView.setText("登录后更精彩");
        phoneRow.setVisibility(View.VISIBLE);
        verifyCodeRow.setVisibility(View.GONE);
        verifyCodeDivider.setVisibility(View.GONE);
        passwordRow.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setText("注册");
        forgetPasswordButton.setVisibility(View.VISIBLE);
        forgetPasswordButton.setText("忘记密码");
        mode = MODE_LOGIN;
        verifyCodeInput.setText("");
        passwordInput.setText("");
    }

    private void showRegisterMode() {
        titleView.setText("注册");
        phoneRow.setVisibility(View.VISIBLE);
        verifyCodeRow.setVisibility(View.VISIBLE);
        verifyCodeDivider.setVisibility(View.VISIBLE);
        passwordRow.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setText("登录");
        forgetPasswordButton.setVisibility(View.GONE);
        mode = MODE_REGISTER;
        verifyCodeInput.setText("");
        passwordInput.setText("");
    }

    private void showResetMode() {
        titleView.setText("重置密码");
        phoneRow.setVisibility(View.VISIBLE);
        verifyCodeRow.setVisibility(View.VISIBLE);
        verifyCodeDivider.setVisibility(View.VISIBLE);
        passwordRow.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.GONE);
        forgetPasswordButton.setVisibility(View.GONE);
        mode = MODE_RESET;
        verifyCodeInput.setText("");
        passwordInput.setText("");
    }

    /**
     * The register button toggles between login and register; in reset mode it is hidden, and even
     * if clicked it falls through both branches and does nothing.
     */
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.user_register:
                if (mode == MODE_LOGIN) {
                    showRegisterMode();
                } else if (mode == MODE_REGISTER) {
                    showLoginMode();
                }
                break;
            case R.id.user_forget_password:
                showResetMode();
                break;
            case R.id.ok:
                if (mode == MODE_LOGIN) {
                    doLogin();
                } else if (mode == MODE_REGISTER) {
                    // Registration is not sent here: the terms page opens first and doRegister
                    // runs from onActivityResult if it is accepted.
                    openTerms();
                } else {
                    doResetPassword();
                }
                break;
            case R.id.get_verify_code:
                sendVerifyCode();
                break;
            case R.id.cancel:
                onBackPressed();
                break;
        }
    }

    /**
     * Only a failure log is written on error; the screen stays open so the user can retry.
     */
    private void doLogin() {
        RequestUtils.userLogin(getApplicationContext(), phoneInput.getText().toString(), passwordInput.getText().toString(), new MyObserver<UserBean>(getApplicationContext()) {
            @Override
            public void onSuccess(UserBean userBean) {
                GlobalStaticData.setUser(getApplicationContext(), userBean);
                // Stored user info is cleared before the new fetch so info from an earlier account
                // is not kept alongside the new user.
                GlobalStaticData.setUserInfo(getApplicationContext(), null);
                fetchUserInfo();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg );
            }
        });

    }

    private void openTerms() {
        WebViewActivity.startForResult(LoginActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one WebViewActivity.startForResult uses, and the terms page
        // returns RESULT_OK only from its accept button.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                doRegister();
            }
        }
    }

    private void doRegister() {
        // Disabled so a second tap cannot send a second registration while one is pending; both
        // callbacks enable it again.
        okButton.setEnabled(false);

        RequestUtils.userRegister(getApplicationContext(), phoneInput.getText().toString(), verifyCodeInput.getText().toString(), passwordInput.getText().toString(), new MyObserver<UserBean>(getApplicationContext()) {
            @Override
            public void onSuccess(UserBean userBean) {
                GlobalStaticData.setUser(getApplicationContext(), userBean);
                GlobalStaticData.setUserInfo(getApplicationContext(), null);
                fetchUserInfo();
                okButton.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                okButton.setEnabled(true);
                Log.e("mamz", "onError: e:" + e + " msg:" + msg );
            }
        });

    }

    /**
     * On success the screen returns RESULT_OK and closes without storing any user, unlike login
     * and registration.
     */
    private void doResetPassword() {
        RequestUtils.userReset(getApplicationContext(), phoneInput.getText().toString(), verifyCodeInput.getText().toString(), passwordInput.getText().toString(), new MyObserver<UserBean>(getApplicationContext()) {
            @Override
            public void onSuccess(UserBean userBean) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg );
            }
        });
    }

    private void startWsIfLoggedIn() {
        if (GlobalStaticData.isLogin(getApplicationContext())) {
            WsService.start(this, true);
        }
    }

    /**
     * The final step of login and registration: success stores the info, starts the WebSocket
     * service and closes with RESULT_OK.
     */
    private void fetchUserInfo() {
        RequestUtils.getUserInfo(this, new MyObserver<UserInfoBean>(getApplicationContext()) {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                Log.e("mamz", "onSuccess: ");
                GlobalStaticData.setUserInfo(getApplicationContext(), userInfoBean);
                startWsIfLoggedIn();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onFailure: ");
                // The user saved just before is cleared, so a failed info fetch does not leave a
                // half-logged-in state; the screen stays open behind the dialog.
                GlobalStaticData.setUser(getApplicationContext(), null);
                AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this)
                        .setMessage("获取用户信息失败，请重新登录")
                        .setPositiveButton("确定", (dialog, which) -> {
                        })
                        .create();
                CommonUtils.showAlertDialogWithColoredButtons(alertDialog);
                Log.e("mamz", "onFailure: ");
            }
        });
    }

    private void sendVerifyCode() {
        // Registration asks for code type "1"; every other mode, reset included, asks for "2".
        String type = mode == MODE_REGISTER ? "1" : "2";
        RequestUtils.sendVerifyCode(getApplicationContext(), type, phoneInput.getText().toString(), new MyObserver<Object>(getApplicationContext()) {
            @Override
            public void onSuccess(Object o) {
                showToast("验证码已发送，请注意查收");
                // The timer starts only after the server accepts the request, so a failed send
                // leaves the button usable.
                countDownTimer.startCountdown(true);
                Log.e("mamz", "onSuccess: ");
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onFailure: ");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In reset mode back returns to the login layout instead of closing the screen; the cancel
        // button routes here as well.
        if (mode == MODE_RESET) {
            showLoginMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDestroy() {
        // A screen opened later resumes the countdown from its static start time.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * If no countdown is running, a full-length timer is built but not started, so the button
     * stays enabled; otherwise the remaining time is resumed, e.g. startTime 15000 ms ago gives
     * 60000 - 15000 = 45000 ms.
     */
    private void restoreCountDown() {
        if (CodeCountDownTimer.finished || CodeCountDownTimer.startTime + COUNTDOWN_MILLIS <= System.currentTimeMillis()) {
            setCountDownTimer(COUNTDOWN_MILLIS);
        } else {
            setCountDownTimer(CodeCountDownTimer.startTime + COUNTDOWN_MILLIS - System.currentTimeMillis());
            countDownTimer.startCountdown(false);
        }
    }

    private void setCountDownTimer(final long maxTime) {
        countDownTimer = new CodeCountDownTimer(maxTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerifyCodeButton.setEnabled(false);
                // Integer division floors the seconds, so 45999 ms shows as 45s.
                getVerifyCodeButton.setText("获取验证码（" + millisUntilFinished / 1000 + "s）");
            }

            @Override
            public void onFinish() {
                getVerifyCodeButton.setEnabled(true);
                getVerifyCodeButton.setText("重新获取验证码");
                // A resumed timer was built with a shorter duration, so it is replaced with a full
                // 60000 ms one for the next send; the full-length timer skips this.
                if (maxTime != COUNTDOWN_MILLIS) {
                    setCountDownTimer(COUNTDOWN_MILLIS);
                }
            }
        };
    }
}
