/*
 * Handles clicks on the nav drawer header's broadcast button. It notifies the callback, then flips
 * the adapter's broadcastOn flag and swaps the icon to match.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

final class BroadcastToggleListener implements View.OnClickListener {
    private NavDrawerAdapter adapter;
    private NavViewHolder holder;

    BroadcastToggleListener(NavDrawerAdapter navDrawerAdapter, NavViewHolder navViewHolder) {
        this.adapter = navDrawerAdapter;
        this.holder = navViewHolder;
    }

    public final void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onBroadcastToggled();
        }
        // broadcastOn starts true, so the first click shows the off icon and clears the flag. The
        // next click shows the on icon and sets it again.
        if (this.adapter.broadcastOn) {
            this.holder.broadcastButton.setImageResource(R.drawable.radio_telescope_off);
            this.adapter.broadcastOn = false;
            return;
        }
        this.holder.broadcastButton.setImageResource(R.drawable.radio_telescope_on);
        this.adapter.broadcastOn = true;
    }
}
