/*
 * Click handler for a device row's eject button. It forwards the row's bound position to the
 * callback's onEject, and does nothing when no callback is set.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

final class RowEjectListener implements View.OnClickListener {
    private NavDrawerAdapter adapter;
    private int position;

    RowEjectListener(NavDrawerAdapter navDrawerAdapter, int i) {
        this.adapter = navDrawerAdapter;
        this.position = i;
    }

    public final void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onEject(this.position);
        }
    }
}
