package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

final class NotifyItemRangeRunnable implements Runnable {
    private MainActivity activity;
    private int position;

    NotifyItemRangeRunnable(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        RecyclerView.Adapter adapter = this.activity.drawerAdapter;
        int value = this.position;
        // notifyItemRangeChanged runs for the single item at position, then for the range from 0 to
        // the current client count.
        adapter.notifyItemRangeChanged(value, 1);
        adapter = this.activity.drawerAdapter;
        // Client count is read when this runs on the UI thread.
        value = MainActivity.clients.size();
        adapter.notifyItemRangeChanged(0, value);
        adapter = this.activity.drawerAdapter;
        ArrayList clientList = MainActivity.clients;
        adapter.notifyDataSetChanged();
        this.activity.drawerList.invalidate();
    }
}
