/*
 * Posted by VideoDecoder when the codec reports a new output format, it hides the slot's preview
 * view and sets that view's type to 1.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.os.Build;
import android.view.View;

final class HideOverlayRunnable implements Runnable {
    private VideoDecoder decoder;
    private VideoSlot holder;

    HideOverlayRunnable(VideoDecoder decoder, VideoSlot holder) {
        this.decoder = decoder;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // setZ exists only from API 21, so older devices just get a redraw.
        if (Build.VERSION.SDK_INT >= 21) {
            this.holder.previewView.setZ(0.0F);
        } else {
            this.holder.previewView.invalidate();
        }

        this.holder.previewView.setVisibility(View.INVISIBLE);
        this.holder.previewView.type = 1;
    }
}
