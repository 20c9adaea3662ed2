package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.os.Build;
import android.view.View;

final class HidePlayerOverlayRunnable implements Runnable {
    private MainActivity activity;
    private VideoSlot holder;

    HidePlayerOverlayRunnable(MainActivity activity, VideoSlot holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Hides both views. The pause icon is set anyway so it is in place when the icon is
        // shown again.
        this.holder.previewView.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= 21) {
        }

        this.holder.playIcon.setVisibility(View.INVISIBLE);
        this.holder.playIcon.setImageResource(android.R.drawable.ic_media_pause);
    }
}
