/*
 * Turns JSON push messages into app effects. handleMessage dispatches on the type field: it
 * updates the cached balance and reposts call events on RxBus, or it raises a system notification.
 * Notification taps and the custom toast both open the in-app profile for a non-empty uid, or
 * otherwise openKuaishouProfile with ks_uid. Two static fields, the last toast and the lazily
 * created notification channel, are shared across calls.
 */
package com.sd.wsmanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.rxbus.RxBus;
import com.sd.huoli20250208ent.HuoliApplication;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.interact.PersonalCenterActivity;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributeMessageUtil {
    /**
     * optString never returns null, so a missing type matches no case instead of throwing in the
     * switch. Malformed JSON is caught and only printed, so callers never see a failure.
     */
    public static void handleMessage(String msg) {
        JSONObject jsonObject = null;
        String type = null;
        try {
            jsonObject = new JSONObject(msg);
            type = jsonObject.optString("type");
            switch (type) {
                case "call_ing":
                    String huoBi = jsonObject.optString("huo_bi");
                    // The balance is stored before the RxBus post, so subscribers to the call_ing
                    // tag already read the new huo_bi value.
                    GlobalStaticData.getUserInfo(HuoliApplication.instance).setHuo_bi(huoBi);
                    RxBus.getDefault().post(jsonObject, "call_ing");
                    break;
                case "receive_sys_msg":
                    showNotification(HuoliApplication.instance, jsonObject);
                    break;
                case "ping":
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no foreground activity is tracked. The window type depends on isMIUIRom,
     * which spawns a getprop process on every call.
     */
    public static void get_dialog() {
        Activity top = HuoliApplication.instance.getCurrentActivity();
        if (top != null) {
            Dialog d = new Dialog(top);
            TextView textView = new TextView(top);

            if (isMIUIRom()) {
                d.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                textView.setText("Hello xiaomi");
            } else {
                d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                textView.setText("Hello not xiaomi");
            }

            d.setContentView(textView);
            d.show();
        }
    }

    /**
     * A null fallback means the first branch is taken only when the id key is present, even if its
     * value is empty. Otherwise the profile fields feed the custom toast.
     */
    public static void startDialogActivity(JSONObject jsonObject) {
        String id = jsonObject.optString("id", null);
        String num = jsonObject.optString("num", null);
        if (id != null) {
            showToast(id, num);
        } else {
            String uid = jsonObject.optString("uid", null);
            String ks_uid = jsonObject.optString("ks_uid", null);
            String msg = jsonObject.optString("msg", null);
            String close = jsonObject.optString("close", null);
            String avatar = jsonObject.optString("avatar", null);
            showToast(uid, ks_uid, msg, avatar);
        }
    }

    /**
     * Holds the last custom toast so that a new message cancels it rather than queuing behind it.
     */
    private static Toast mToast;

    private static void showToast(String id, String num) {
    }

    private static void showToast(String userId, String ks_uid, String msg, String avatar) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = new Toast(HuoliApplication.instance);

        LayoutInflater layoutInflater = (LayoutInflater) HuoliApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = layoutInflater.inflate(R.layout.push_message_dialog_activity, null);
        View container = inflate.findViewById(R.id.container);
        int margin = ScreenUtils.dip2px(HuoliApplication.instance, 5);

        // The cast requires the container's parent in that layout to be a FrameLayout, or a
        // ClassCastException is thrown here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(margin, margin, margin, 0);
        container.setLayoutParams(layoutParams);
        TextView textView = inflate.findViewById(R.id.text);
        ImageView imageView = inflate.findViewById(R.id.image);
        inflate.findViewById(R.id.receive).setVisibility(View.GONE);
        textView.setText(msg);
        if (!TextUtils.isEmpty(avatar)) {
            CommonUtils.loadCircleImage(HuoliApplication.instance, avatar, imageView);
        } else {
            CommonUtils.loadCircleResourceImage(HuoliApplication.instance, R.mipmap.personal_default_head, imageView);
        }

        // The branch is fixed at build time by userId. The current activity is looked up only when
        // the tap happens.
        if (!TextUtils.isEmpty(userId)) {
            container.setOnClickListener(view -> {
                PersonalCenterActivity.start(HuoliApplication.instance.getCurrentActivity(), userId);
            });
        } else {
            container.setOnClickListener(view -> {
                CommonUtils.openKuaishouProfile(HuoliApplication.instance.getCurrentActivity(), ks_uid);
            });
        }

        mToast.setView(inflate);
        mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);

        mToast.setDuration(Toast.LENGTH_LONG);
        try {
            // Reach the toast's hidden window params to change its window flags
            Object mTN = getField(mToast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    // Plain assignment replaces all existing flags with these two. A reflection
                    // failure is printed, and the toast still shows with its default flags.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mToast.show();
    }

    /**
     * getDeclaredField searches only the runtime class, not its superclasses. It throws
     * NoSuchFieldException instead of returning null, so an absent field ends in the caller's
     * catch.
     */
    private static Object getField(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    /**
     * Returns true only when getprop prints a non-empty first line for the property. An
     * IOException or an unset property gives false.
     */
    public static boolean isMIUIRom() {
        String property = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(property);
    }

    /**
     * 获取设置的系统属性
     */
    public static String getSystemProperty(String property) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop as a child process and reads only the first line of its output.
            // readLine gives null when nothing is printed, and the finally block quietly closes
            // the reader again.
            Process p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * Created on the first notification at API 26 or later and reused afterwards, so
     * createNotificationChannel runs once per process.
     */
    private static NotificationChannel channel;

    public static void showNotification(Context context, JSONObject jsonObject) {
        String uid = jsonObject.optString("uid", null);
        String ks_uid = jsonObject.optString("ks_uid", null);
        String msg = jsonObject.optString("msg", null);
        String nickName = jsonObject.optString("name", null);
        String avatar = jsonObject.optString("avatar", null);
        Intent jumpIntent = new Intent(context, NotificationBroadcast.class);
        jumpIntent.setAction("com.zq.huolient.notification.click");
        jumpIntent.putExtra("uid", uid);
        jumpIntent.putExtra("ks_uid", ks_uid);
        jumpIntent.putExtra("avatar", avatar);
        // Request code 1 with FLAG_CANCEL_CURRENT cancels the click PendingIntent from the
        // previous notification. Only the newest notification's tap still fires.
        PendingIntent jumpPendingIntent = PendingIntent.getBroadcast(context, 1
                , jumpIntent
                , PendingIntent.FLAG_CANCEL_CURRENT);
        Intent cancelIntent = new Intent(context, NotificationBroadcast.class);
        cancelIntent.setAction("com.zq.huolient.notification.cancel");
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 2
                , cancelIntent
                , PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // SDK_INT above 25 means API 26 or later, where a channel is required. Older versions get
        // sound and vibration through setDefaults.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (channel == null) {
                channel = new NotificationChannel("channelId", context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                channel.setSound(uri, null);
                notificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(context, "channelId");

            builder
                    .setContentTitle(nickName)
                    .setContentText(msg)
                    .setContentIntent(jumpPendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.launcher);
            notification = builder.build();
        }else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder
                    .setContentTitle(nickName)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentText(msg)
                    .setContentIntent(jumpPendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.launcher);
            notification= builder.build();
        }


        // A random id from 0 to Integer.MAX_VALUE exclusive keeps notifications separate instead
        // of replacing one another. Two equal draws would overwrite.
        notificationManager.notify(new Random().nextInt(Integer.MAX_VALUE),notification);
    }


}
