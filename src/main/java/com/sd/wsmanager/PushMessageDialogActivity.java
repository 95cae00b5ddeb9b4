/*
 * Top-anchored banner activity with two modes chosen by the intent. A gift mode keyed by id shows
 * a count and closes after three seconds. A message mode shows text and an avatar, and a tap opens
 * a profile. onNewIntent reruns handleIntent so a new push replaces the content of an existing
 * instance, and one Handler owns all auto-close timers.
 */
package com.sd.wsmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.interact.PersonalCenterActivity;
import com.sd.huoli20250208ent.utils.ApkDownloader;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.StoragePaths;

public class PushMessageDialogActivity extends Activity {
    /**
     * Non-null only in gift mode; handleIntent branches on whether it is present.
     */
    private String giftId;
    private String num;
    private View closeView;
    private TextView receive;
    private TextView textView;
    private View container;
    /**
     * Main-thread handler for the delayed finish. It is emptied before each intent, so an older
     * timer cannot close a newer message.
     */
    private Handler mHandler = new Handler();
    private String text;
    private boolean cancelable;
    private String uid;
    private String ks_uid;
    private String avatar;
    private ImageView imageView;

    /**
     * cancelable becomes the extra of that name. Passing false hides the close button and
     * finishes the activity after 3000 ms.
     */
    public static void start(Context context, String uid, String ks_uid, String msg, String avatar, boolean cancelable) {
        Intent intent = new Intent(context, PushMessageDialogActivity.class);
        // NEW_TASK lets callers pass a non-activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("text", msg);
        intent.putExtra("avatar", avatar);
        intent.putExtra("cancelable", cancelable);
        intent.putExtra("uid", uid);
        intent.putExtra("ks_uid", ks_uid);

        context.startActivity(intent);
    }

    public static void start(Context context, String id, String num) {
        Intent intent = new Intent(context, PushMessageDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", id);
        intent.putExtra("num", num);

        context.startActivity(intent);
    }

    /**
     * Sets the top system-window inset to 0 and keeps left, right and bottom, so content is not
     * pushed down by the status bar. requestApplyInsets makes the listener run now.
     */
    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            });
            ViewCompat.requestApplyInsets(decorView);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_message_dialog_activity);
        textView = findViewById(R.id.text);
        imageView = findViewById(R.id.image);
        receive = findViewById(R.id.receive);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(view -> {
            finish();
        });

        container = findViewById(R.id.container);

        // Must run after the findViewById calls above, because handleIntent writes into those
        // views.
        handleIntent(getIntent());
        setStatusBarTransparent();
    }

    private void handleIntent(Intent intent) {
        mHandler.removeCallbacksAndMessages(null);
        giftId = intent.getStringExtra("id");
        num = intent.getStringExtra("num");
        if (giftId != null) {
            cancelable = true;
            receive.setVisibility(View.VISIBLE);
            // Gift mode always finishes after 3000 ms and hides the close button.
            // setFinishOnTouchOutside is not called here, so a reused instance keeps the previous
            // intent's setting.
            textView.setText("✖️" + num);

            mHandler.postDelayed(() -> {
                finish();
            }, 3000);

            closeView.setVisibility(View.GONE);
        } else {
            receive.setVisibility(View.GONE);
            text = intent.getStringExtra("text");
            textView.setText(text);

            // Defaults to true when the extra is absent, and also decides whether a touch outside
            // the window closes it.
            cancelable = intent.getBooleanExtra("cancelable", true);
            setFinishOnTouchOutside(cancelable);

            if (cancelable) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                mHandler.postDelayed(() -> finish(), 3000);

                closeView.setVisibility(View.GONE);
            }


            avatar = intent.getStringExtra("avatar");
            if (!TextUtils.isEmpty(avatar)) {
                CommonUtils.loadCircleImage(this, avatar, imageView);
            } else {
                CommonUtils.loadCircleResourceImage(this, R.mipmap.personal_default_head, imageView);
            }

            uid = intent.getStringExtra("uid");
            ks_uid = intent.getStringExtra("ks_uid");

            // A non-empty uid opens the in-app profile. Otherwise a profile URI built from ks_uid
            // is tried in an external app.
            if (!TextUtils.isEmpty(uid)) {
                container.setOnClickListener(view -> {
                    PersonalCenterActivity.start(this, uid);
                });
            } else {
                container.setOnClickListener(v -> {
                    Uri uri = Uri.parse("kwai://profile/" + ks_uid);
                    Intent intent1 = new Intent("android.intent.action.VIEW", uri);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A null result means no installed activity handles the URI, so a dialog
                    // offers to download the package from the configured URL into
                    // StoragePaths.APP_DIR.
                    if (intent1.resolveActivity(getPackageManager()) == null) {

                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setMessage("您还没有安装快手，是否要安装")
                                .setPositiveButton("确定", (dialog1, which) -> {
                                    String ks_apk_url = GlobalStaticData.getConfig(getApplicationContext()).getKs_app_url();
                                    String fileName = CommonUtils.getFileNameFromUrl(ks_apk_url);

                                    ApkDownloader downloader = new ApkDownloader(this, ks_apk_url, fileName, StoragePaths.APP_DIR);
                                    downloader.requestPermissionAndDownload(0, true);
                                })
                                .setNegativeButton("取消", (dialog12, which) -> {
                                })
                                .create();
                        CommonUtils.showAlertDialogWithColoredButtons(dialog);
                    } else {
                        startActivity(intent1);
                    }
                });
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs once the window exists. Zero padding, TOP|CENTER_HORIZONTAL gravity, a 10-pixel y
        // offset, full width, wrapped height and zero dim make the activity sit as a banner over
        // the previous screen.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.y = 10;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.0f;
        getWindowManager().updateViewLayout(decorView, lp);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending finish so it cannot run after destruction and the handler no longer
        // holds this activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The empty override means the back key never closes this window. Only the close button, an
     * outside touch or a timer can.
     */
    @Override
    public void onBackPressed() {
    }
}
