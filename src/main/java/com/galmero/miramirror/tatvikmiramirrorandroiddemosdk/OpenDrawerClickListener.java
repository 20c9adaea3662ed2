/*
 * On click, opens the activity's drawer from the start edge: the left in left-to-right layouts,
 * the right in right-to-left ones.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.Gravity;
import android.view.View;

final class OpenDrawerClickListener implements View.OnClickListener {
    private MainActivity activity;

    OpenDrawerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.drawerLayout.openDrawer(Gravity.START);
    }
}
