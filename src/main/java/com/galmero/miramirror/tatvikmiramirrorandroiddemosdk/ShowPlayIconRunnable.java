/*
 * Makes a slot's icon view visible with the platform ic_media_play drawable; unlike
 * ShowPauseIconRunnable, it leaves the preview view's visibility as it was.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

final class ShowPlayIconRunnable implements Runnable {
    private MainActivity activity;
    private VideoSlot holder;

    ShowPlayIconRunnable(MainActivity activity, VideoSlot holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.playIcon.setVisibility(View.VISIBLE);
        this.holder.playIcon.setImageResource(android.R.drawable.ic_media_play);
    }
}
