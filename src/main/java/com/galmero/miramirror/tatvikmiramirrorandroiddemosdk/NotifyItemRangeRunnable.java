package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.widget.RecyclerView;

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
        // notifyItemRangeChanged runs for the single item at position, then for the range from 0 to
        // the current client count.
        adapter.notifyItemRangeChanged(this.position, 1);
        // Client count is read when this runs on the UI thread.
        adapter.notifyItemRangeChanged(0, MainActivity.clients.size());
        adapter.notifyDataSetChanged();
        this.activity.drawerList.invalidate();
    }
}
