/*
 * Handles clicks on the header's security button. It notifies the callback, then flips the
 * adapter's securityOn flag and swaps the lock icon.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

final class SecurityToggleListener implements View.OnClickListener {
    private NavDrawerAdapter adapter;
    private NavViewHolder holder;

    SecurityToggleListener(NavDrawerAdapter navDrawerAdapter, NavViewHolder navViewHolder) {
        this.adapter = navDrawerAdapter;
        this.holder = navViewHolder;
    }

    public final void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onSecurityToggled();
        }
        // securityOn starts true, so the first click shows the locked icon and sets the flag
        // false. The next click shows the unlocked icon and sets it true.
        if (this.adapter.securityOn) {
            this.holder.securityButton.setImageResource(R.drawable.security_locked);
            this.adapter.securityOn = false;
            return;
        }
        this.holder.securityButton.setImageResource(R.drawable.security_unlocked);
        this.adapter.securityOn = true;
    }
}
