/*
 * Tells the activity's drawer RecyclerView adapter that its entire data set changed, so the list
 * rebinds all its items.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.widget.RecyclerView;

final class NotifyAdapterRunnable implements Runnable {
    private MainActivity activity;

    NotifyAdapterRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RecyclerView.Adapter adapter = this.activity.drawerAdapter;
        adapter.notifyDataSetChanged();
    }
}
