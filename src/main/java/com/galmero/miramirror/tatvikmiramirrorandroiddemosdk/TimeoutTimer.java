package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.os.CountDownTimer;

/**
 * Ten-second countdown with one-second ticks. The duration arguments are ignored, and on finish it
 * calls MainActivity.hideFab.
 */
final class TimeoutTimer extends CountDownTimer
{
    private MainActivity activity;
    TimeoutTimer(MainActivity activity, long millisInFuture, long countDownInterval)
    {
        super(10000L, 1000L);
        this.activity = activity;
    }

    public final void onFinish()
    {
        MainActivity.hideFab(this.activity);
    }

    public final void onTick(long millisUntilFinished)
    {
    }
}
