/*
 * Places one slot's views inside its tile. The source size comes from the slot's width and height
 * when they are positive, and from the tile otherwise. The video is fitted into the tile at that
 * aspect ratio. The label goes on the row above the video, the overlay border covers the label and
 * the video, and the play icon sits at the right end of the label row. Any exception stops the
 * update part way through, and only a log line records it.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Runnable that lays out one slot's video, label, border and play icon inside its tile. index
 * is 1-based into activity.tiles, so 1 reads tiles[0].
 */
final class LayoutUpdater implements Runnable
{
    private VideoSlot slot;
    private MainActivity activity;
    private int index;
    LayoutUpdater(MainActivity activity, VideoSlot slot, int index)
    {
        this.activity = activity;
        this.slot = slot;
        this.index = index;
    }

    public final void run()
    {
        try
        {
            // Rotation is set only while a decoder exists: rotation 1, 2 and 3 give 90, 180
            // and 270 degrees, and any other value gives 0.
            if (this.slot.decoder != null)
            {
                switch (this.slot.decoder.rotation)
                {
                    default:
                        this.slot.textureView.setRotation(0.0F);
                        break;
                    case 1:
                        this.slot.textureView.setRotation(90.0F);
                        break;
                    case 2:
                        this.slot.textureView.setRotation(180.0F);
                        break;
                    case 3:
                        this.slot.textureView.setRotation(270.0F);
                }
            }
            // The tile size is only a fallback. A positive slot width or height overrides it, so
            // the ratio f1 follows the stream once its size is known.
            int i = this.activity.tiles[(-1 + this.index)].width;
            int j = this.activity.tiles[(-1 + this.index)].height;
            if (this.slot.width > 0)
                i = this.slot.width;
            if (this.slot.height > 0)
                j = this.slot.height;
            int k = this.activity.tiles[(-1 + this.index)].x;
            int m = this.activity.tiles[(-1 + this.index)].y;
            float f1 = (float) i / j;
            FrameLayout.LayoutParams localLayoutParams1 = (FrameLayout.LayoutParams)this.slot.textureView.getLayoutParams();
            // n by i1 is the box the video must fit into, and f2 is that box's aspect ratio.
            int n = this.activity.tiles[(-1 + this.index)].width;
            int i1 = this.activity.tiles[(-1 + this.index)].height;
            float f2 = (float) n / i1;
            FrameLayout.LayoutParams localLayoutParams2 = (FrameLayout.LayoutParams)this.slot.label.getLayoutParams();
            ViewGroup.LayoutParams localLayoutParams3 = this.slot.playIcon.getLayoutParams();
            // With two or fewer clients the label and play icon collapse to zero height;
            // otherwise both take iconOffset.
            if (MainActivity.clients.size() <= 2)
            {
                localLayoutParams3.height = 0;
                localLayoutParams2.height = 0;
            }
            else
            {
                localLayoutParams3.height = this.activity.iconOffset;
                localLayoutParams2.height = this.activity.iconOffset;
            }
            // These label heights must be assigned before the fit below, because the video's top
            // margin adds localLayoutParams2.height to leave room for the label row.
            this.slot.label.setLayoutParams(localLayoutParams2);
            this.slot.playIcon.setLayoutParams(localLayoutParams3);
            // Fit the video into the tile keeping its aspect ratio, centred along the free axis
            if (f1 > f2)
            {
                localLayoutParams1.width = n;
                localLayoutParams1.height = ((int)(n / f1));
                // A wider source fills the tile's width and is centred vertically. For example, a
                // 400x300 tile (f2 1.33) and a 1920x1080 source (f1 1.78) give 400x225, with top m
                // + 150 - 112 + label height.
                localLayoutParams1.setMargins(k, m + (i1 >> 1) - (localLayoutParams1.height >> 1) + localLayoutParams2.height, localLayoutParams1.width, localLayoutParams1.height);
            }
            else
            {
                // A taller source fills the tile's height and is centred horizontally. For
                // example, a 480x640 source in a 400x300 tile gives 225x300, with left margin k +
                // 200 - 112 = k + 88.
                localLayoutParams1.width = ((int)(i1 * f1));
                localLayoutParams1.height = i1;
                localLayoutParams1.setMargins(k + (n >> 1) - (localLayoutParams1.width >> 1), m + localLayoutParams2.height, localLayoutParams1.width, localLayoutParams1.height);
            }
            this.slot.textureView.setLayoutParams(localLayoutParams1);
            // The preview view shares the same params object, so it covers exactly the video's
            // rectangle.
            this.slot.previewView.setLayoutParams(localLayoutParams1);
            this.slot.label.setText(this.slot.text);
            localLayoutParams2.width = localLayoutParams1.width;
            this.slot.label.setLayoutParams(localLayoutParams2);
            float f3 = localLayoutParams1.leftMargin;
            // getHeight reports the label's height from the latest layout pass. A height just set
            // above takes effect in this position only after the next layout.
            float f4 = localLayoutParams1.topMargin - this.slot.label.getHeight();
            this.slot.label.setX(f3);
            this.slot.label.setY(f4);
            this.slot.label.setVisibility(0);
            // The overlay is as wide as the video and as tall as the video plus the label, and it
            // is anchored at the label's top-left corner.
            FrameLayout.LayoutParams localLayoutParams4 = (FrameLayout.LayoutParams)this.slot.overlayView.getLayoutParams();
            localLayoutParams4.width = localLayoutParams1.width;
            localLayoutParams4.height = (localLayoutParams1.height + this.slot.label.getHeight());
            this.slot.overlayView.setLayoutParams(localLayoutParams4);
            this.slot.overlayView.setVisibility(View.VISIBLE);
            BorderView localBorderView = this.slot.overlayView;
            float f5 = 0;
            localBorderView.setX(f3 - f5);
            localBorderView = this.slot.overlayView;
            localBorderView.setY(f4 - f5);
            // The play icon is 10 px in from the video's right edge, on the label's row.
            float f7 = f3 + localLayoutParams1.width - this.slot.playIcon.getWidth() - 10.0F;
            float f8 = localLayoutParams1.topMargin;
            this.slot.playIcon.setX(f7);
            this.slot.playIcon.setY(f4);
            return;
        }
        catch (Exception localException)
        {
            // This is reached, for example, when index falls outside tiles or a view's params are
            // not FrameLayout.LayoutParams (ClassCastException).
            Log.v("imirror", "Not able display Jpeg Image");
        }
    }
}
