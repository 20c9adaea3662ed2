/*
 * Run on the UI thread, it swaps a slot's preview view for the icon view and loads the platform
 * ic_media_pause drawable into it; ShowPlayIconRunnable does the same with the play drawable.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.os.Build;
import android.view.View;

final class ShowPauseIconRunnable implements Runnable {
    private MainActivity activity;
    private VideoSlot holder;

    ShowPauseIconRunnable(MainActivity activity, VideoSlot holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= 21) {
        }

        // Hides the loading preview and shows the pause icon.
        this.holder.previewView.setVisibility(View.INVISIBLE);
        this.holder.playIcon.setVisibility(View.VISIBLE);
        this.holder.playIcon.setImageResource(android.R.drawable.ic_media_pause);
    }
}
