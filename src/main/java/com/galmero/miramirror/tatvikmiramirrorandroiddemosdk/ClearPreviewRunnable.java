/*
 * Collapses a slot's video tile on the UI thread. Its texture and preview views shrink to zero
 * size and move far off screen, its label and icons are hidden, and the matching TextureView in
 * the activity's PreviewLayout goes back to unit scale. The count in the RateSample tag on
 * textureView is the index into the container's parallel views and scales lists.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

final class ClearPreviewRunnable implements Runnable {
    private MainActivity activity;
    private VideoSlot holder;

    ClearPreviewRunnable(MainActivity activity, VideoSlot holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            if (this.holder.textureView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.holder.textureView.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = 0;
                // Move the tile off screen
                layoutParams.setMargins(99999, 99999, 0, 0);
                this.holder.textureView.setLayoutParams(layoutParams);
                // The previewView gets the same LayoutParams object, so it shares the zero size
                // and the off-screen margins.
                this.holder.previewView.setLayoutParams(layoutParams);
                this.holder.label.setVisibility(View.INVISIBLE);
                this.holder.previewView.setVisibility(View.INVISIBLE);
                this.holder.overlayView.setVisibility(View.INVISIBLE);
                this.holder.playIcon.setVisibility(View.INVISIBLE);
                int index = ((RateSample) this.holder.textureView.getTag()).count;
                PreviewLayout container = this.activity.previewContainer;
                TextureView view = (TextureView) container.views.get(index);
                container.scales.set(index, 1.0F);
                // mMatrix is shared container state, so it is reset before the 1.0 scale is
                // applied to it.
                container.mMatrix.reset();
                float scale = (Float) container.scales.get(index);
                container.mMatrix.postScale(scale, scale);
                view.setTransform(container.mMatrix);
                view.invalidate();
                FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                viewParams.width = 0;
                viewParams.height = 0;
                view.setLayoutParams(viewParams);
                // With exactly one client left, keepFabVisible runs; otherwise showFabTemporarily
                // runs. With at most one client, the drawer also opens.
                if (MainActivity.clients.size() == 1) {
                    this.activity.keepFabVisible();
                } else {
                    this.activity.showFabTemporarily();
                }

                if (MainActivity.clients.size() <= 1) {
                    this.activity.drawerLayout.openDrawer(Gravity.START);
                }
            }

            this.activity.layoutTiles();
        } catch (Exception e) {
            Log.v("imirror", "clear exception");
        }

        this.activity.layoutTiles();
    }
}
