package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

final class OpenDrawerClickListener implements View.OnClickListener {
    private MainActivity activity;

    OpenDrawerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // ClearPreviewRunnable passes the same value to openDrawer.
        this.activity.drawerLayout.openDrawer(8388611);
    }
}
