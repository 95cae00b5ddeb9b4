package com.sd.huoli20250208ent.utils;

import android.os.CountDownTimer;

/**
 * The SMS-code resend countdown. The start time and the finished flag are static, so a screen that
 * is opened again within the countdown resumes the rest of it.
 */
public abstract class CodeCountDownTimer extends CountDownTimer {

    public static long startTime;
    public static boolean finished = true;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * @param restart true for a new countdown (records the start time), false to resume one
     */
    public void startCountdown(boolean restart) {
        if (restart) {
            startTime = System.currentTimeMillis();
        }
        finished = false;
        start();
    }

    @Override
    public void onFinish() {
        finished = true;
    }
}
