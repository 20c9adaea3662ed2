package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

final class OpenDrawerClickListener implements View.OnClickListener {
    private MainActivity activity;

    OpenDrawerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // ClearPreviewRunnable passes the same value to aN.
        this.activity.drawerLayout.aN(8388611);
    }
}
