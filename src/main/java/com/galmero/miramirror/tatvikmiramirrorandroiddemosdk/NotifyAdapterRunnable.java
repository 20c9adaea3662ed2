package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.widget.ek;

final class NotifyAdapterRunnable implements Runnable {
    private MainActivity activity;

    NotifyAdapterRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ek adapter = this.activity.drawerAdapter;
        // Runs on the UI thread.
        adapter.aeh.notifyChanged();
    }
}
