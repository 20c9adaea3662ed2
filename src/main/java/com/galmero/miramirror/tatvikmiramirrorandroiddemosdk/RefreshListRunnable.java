package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.widget.ek;
import android.view.View;

import java.util.ArrayList;

final class RefreshListRunnable implements Runnable {
    private MainActivity activity;
    private PlayerHolder holder;

    RefreshListRunnable(MainActivity activity, PlayerHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Runs on the UI thread. The adapter is notified before the list is invalidated.
        this.holder.textureView.setVisibility(View.VISIBLE);
        ek adapter = this.activity.drawerAdapter;
        ArrayList clientList = MainActivity.clients;
        adapter.aeh.notifyChanged();
        this.activity.drawerList.invalidate();
        // aO is only called when more than one client is listed.
        if (MainActivity.clients.size() > 1) {
            this.activity.drawerLayout.aO(8388611);
        }

        this.activity.showFabTemporarily();
    }
}
