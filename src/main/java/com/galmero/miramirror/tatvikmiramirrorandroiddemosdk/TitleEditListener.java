/*
 * Click handler for the header's edit button. It passes the header's title field to the callback's
 * readTitle.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

final class TitleEditListener implements View.OnClickListener {
    private NavDrawerAdapter adapter;
    private NavViewHolder holder;

    TitleEditListener(NavDrawerAdapter navDrawerAdapter, NavViewHolder navViewHolder) {
        this.adapter = navDrawerAdapter;
        this.holder = navViewHolder;
    }

    public final void onClick(View view) {
        if (this.adapter.listener != null) {
            // The int that readTitle returns is not used here.
            this.adapter.listener.readTitle(this.holder.titleEdit);
        }
    }
}
