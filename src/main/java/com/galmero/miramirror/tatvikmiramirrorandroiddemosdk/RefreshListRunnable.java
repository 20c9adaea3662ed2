/*
 * Run on the UI thread, it reveals a slot's texture view, makes the drawer list rebind and redraw,
 * may close the drawer, and ends by calling showFabTemporarily.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

final class RefreshListRunnable implements Runnable {
    private MainActivity activity;
    private VideoSlot holder;

    RefreshListRunnable(MainActivity activity, VideoSlot holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.textureView.setVisibility(View.VISIBLE);
        RecyclerView.Adapter adapter = this.activity.drawerAdapter;
        // notifyDataSetChanged makes every drawer row rebind, while invalidate asks for a redraw
        // of the list view itself.
        adapter.notifyDataSetChanged();
        this.activity.drawerList.invalidate();
        // closeDrawer is only called when more than one client is listed.
        if (MainActivity.clients.size() > 1) {
            this.activity.drawerLayout.closeDrawer(Gravity.START);
        }

        this.activity.showFabTemporarily();
    }
}
