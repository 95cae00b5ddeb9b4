/*
 * Handles taps on the notifications from DistributeMessageUtil. A non-empty uid extra opens the
 * in-app profile; otherwise openKuaishouProfile runs with ks_uid.
 */
package com.sd.wsmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sd.huoli20250208ent.HuoliApplication;
import com.sd.huoli20250208ent.interact.PersonalCenterActivity;
import com.sd.huoli20250208ent.utils.CommonUtils;

public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String uid = intent.getStringExtra("uid");
        String ks_uid = intent.getStringExtra("ks_uid");
        String avatar = intent.getStringExtra("avatar");

        if (!TextUtils.isEmpty(uid)) {
            // A receiver's context is not an activity, so the application's tracked foreground
            // activity is used instead.
            PersonalCenterActivity.start(HuoliApplication.instance.getCurrentActivity(), uid);
        } else {
            CommonUtils.openKuaishouProfile(HuoliApplication.instance.getCurrentActivity(), ks_uid);
        }
    }
}
