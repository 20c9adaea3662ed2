/*
 * Handles pinch gestures on the preview at PreviewLayout's activeIndex. onScale accepts a gesture
 * only when its focus lies within that TextureView and clamps the scale factor. It then resizes
 * the preview, its GifView overlay, its label and its BorderView together from one fitted size.
 * Finally it moves every other client's overlays back onto their own texture views. It relies on
 * PreviewLayout's parallel lists views, controlViews, textViews, handleViews and scales sharing
 * indexes, and reads the static MainActivity.clients list.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private PreviewLayout activity;

    ScaleListener(PreviewLayout previewLayout) {
        this.activity = previewLayout;
    }

    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float focusX = scaleGestureDetector.getFocusX();
        float focusY = scaleGestureDetector.getFocusY();
        TextureView textureView = (TextureView) this.activity.views.get(this.activity.activeIndex);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((View) this.activity.views.get(this.activity.activeIndex)).getLayoutParams();
        int x = (int) textureView.getX();
        int y = (int) textureView.getY();
        int width = textureView.getWidth();
        int height = textureView.getHeight();
        // Only scale when the gesture focus lies inside the active view
        if (!(focusX < ((float) x))) {
            if (!(focusX > ((float) (width + x)))) {
                if (!(focusY < ((float) y))) {
                    if (!(focusY > ((float) (height + y)))) {
                        int i;
                        int slotY;
                        int slotX;
                        // getScaleFactor is the change since the previous scale event, and it is
                        // applied to the view's current size, so steps compound over one pinch.
                        // Each step is clamped to 0.5 to 2.0; for example, 3.0 becomes 2.0 and 0.2
                        // becomes 0.5.
                        float max = Math.max(0.5f, Math.min(scaleGestureDetector.getScaleFactor(), 2.0f));
                        // Stores the per-step factor for this view, not a running total.
                        this.activity.scales.set(this.activity.activeIndex, Float.valueOf(max));
                        // Reset first so the matrix holds only this step's scale about the focus
                        // point instead of accumulating.
                        this.activity.mMatrix.reset();
                        this.activity.mMatrix.postScale(max, max, focusX, focusY);
                        float scaledWidth = ((float) textureView.getWidth()) * max;
                        float scaledHeight = ((float) textureView.getHeight()) * max;
                        SizeHolder sizeHolder = new SizeHolder();
                        sizeHolder.width = (int) scaledWidth;
                        sizeHolder.height = (int) scaledHeight;
                        // Fitting to the view's own size mostly preserves the ratio. For example,
                        // 640x360 scaled by 1.5 gives 960x540, the same 16:9 ratio, so fitSize
                        // leaves it unchanged.
                        GifView.fitSize(textureView.getWidth(), textureView.getHeight(), sizeHolder);
                        float fittedWidth = (float) sizeHolder.width;
                        float fittedHeight = (float) sizeHolder.height;
                        layoutParams.width = (int) fittedWidth;
                        layoutParams.height = (int) fittedHeight;
                        // The left and top margins equal the view's current position, so it
                        // resizes from its top-left corner.
                        layoutParams.setMargins(x, y, layoutParams.width, layoutParams.height);
                        // The same params object is then given to the GifView overlay, so the two
                        // share size and margins.
                        textureView.setLayoutParams(layoutParams);
                        ((GifView) this.activity.controlViews.get(this.activity.activeIndex)).setLayoutParams(layoutParams);
                        // The label takes the new width and sits directly above the preview,
                        // lifted by its own height.
                        layoutParams = (FrameLayout.LayoutParams) ((TextView) this.activity.textViews.get(this.activity.activeIndex)).getLayoutParams();
                        layoutParams.width = (int) fittedWidth;
                        ((TextView) this.activity.textViews.get(this.activity.activeIndex)).setX((float) x);
                        ((TextView) this.activity.textViews.get(this.activity.activeIndex)).setY(((float) y) - ((float) ((TextView) this.activity.textViews.get(this.activity.activeIndex)).getHeight()));
                        ((TextView) this.activity.textViews.get(this.activity.activeIndex)).setLayoutParams(layoutParams);
                        layoutParams = (FrameLayout.LayoutParams) ((BorderView) this.activity.handleViews.get(this.activity.activeIndex)).getLayoutParams();
                        // The border spans preview plus label and is larger by the
                        // PreviewLayout.getHandleOffset value. It is shifted up and left by half that
                        // value, so the preview sits centred inside it.
                        layoutParams.width = (int) fittedWidth + PreviewLayout.getHandleOffset(this.activity);
                        layoutParams.height = ((TextView) this.activity.textViews.get(this.activity.activeIndex)).getHeight() + ((int) fittedHeight) + PreviewLayout.getHandleOffset(this.activity);
                        ((BorderView) this.activity.handleViews.get(this.activity.activeIndex)).setX(textureView.getX() - (((float) PreviewLayout.getHandleOffset(this.activity)) / 2.0f));
                        ((BorderView) this.activity.handleViews.get(this.activity.activeIndex)).setY((textureView.getY() - ((float) ((TextView) this.activity.textViews.get(this.activity.activeIndex)).getHeight())) - (((float) PreviewLayout.getHandleOffset(this.activity)) / 2.0f));
                        ((BorderView) this.activity.handleViews.get(this.activity.activeIndex)).setLayoutParams(layoutParams);
                        // Re-anchor the overlays of every other client to its own view
                        for (i = 0; i < MainActivity.clients.size(); i++) {
                            VideoSlot videoSlot = (VideoSlot) MainActivity.clients.get(i);
                            // Slots without a texture view or tag are skipped. The RateSample
                            // count in each tag identifies the client, and the active view must
                            // carry a tag, since its count is read unconditionally.
                            if (!(videoSlot.textureView == null || videoSlot.textureView.getTag() == null)) {
                                if (((RateSample) videoSlot.textureView.getTag()).count != ((RateSample) textureView.getTag()).count) {
                                    slotX = (int) videoSlot.textureView.getX();
                                    slotY = (int) videoSlot.textureView.getY();
                                    // Each slot's preview and label follow its texture view, and
                                    // its overlay is offset by half the handle offset, as the
                                    // active border is.
                                    videoSlot.previewView.setX((float) slotX);
                                    videoSlot.previewView.setY((float) slotY);
                                    videoSlot.label.setX((float) slotX);
                                    videoSlot.label.setY(((float) slotY) - ((float) videoSlot.label.getHeight()));
                                    videoSlot.overlayView.setX(((float) slotX) - (((float) PreviewLayout.getHandleOffset(this.activity)) / 2.0f));
                                    videoSlot.overlayView.setY((((float) slotY) - ((float) videoSlot.label.getHeight())) - (((float) PreviewLayout.getHandleOffset(this.activity)) / 2.0f));
                                }
                            }
                        }
                        // True tells the detector the event was handled.
                        return true;
                    }
                }
            }
        }
        // A focus outside the active view returns false, leaving the gesture unhandled.
        return false;
    }

    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector go on delivering onScale for this gesture.
        return true;
    }

    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        // Only logs; the sizes set by the last onScale stay in place.
        Log.d("scale end", "");
    }
}
