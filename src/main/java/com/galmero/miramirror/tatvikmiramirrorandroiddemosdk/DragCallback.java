/*
 * Drags the slot views of a PreviewLayout through ViewDragHelper. Only views in the layout's views
 * list can be captured. As a view moves, its matching text, control and handle views (same list
 * index) follow it, and its image view is hidden until release. Other clients' preview, label and
 * overlay views are snapped back to their texture views. The two clamps keep at least 150 pixels
 * of a dragged view inside the layout. Capture and release are reported to the layout's listener.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class DragCallback extends android.support.v4.widget.ViewDragHelper.Callback {
    private PreviewLayout layout;
    /**
     * Records that the image view was hidden during this drag, so onViewReleased shows it again
     * only in that case.
     */
    private boolean hidden = false;

    DragCallback(PreviewLayout layout) {
        this.layout = layout;
    }

    /**
     * Chooses which child the drag helper examines first. It looks for the client whose texture
     * view tag count equals that of the active view. It then returns the parent child with the
     * same count, so the active slot wins hit-testing.
     */
    @Override
    public final int getOrderedChildIndex(int index) {
        VideoSlot match = null;
        TextureView active = (TextureView) this.layout.views.get(this.layout.activeIndex);

        for (int i = 0; i < MainActivity.clients.size(); ++i) {
            match = (VideoSlot) MainActivity.clients.get(i);
            if (match.textureView != null) {
                if (match.textureView.getTag() != null) {
                    if (((RateSample) match.textureView.getTag()).count == ((RateSample) active.getTag()).count) {
                        break;
                    }
                }
            }
        }
        // If no client matched, match is left as the last client examined, and it is null only
        // when the client list is empty.
        ViewGroup parent = (ViewGroup) active.getParent();

        for (int childIndex = 0; childIndex < parent.getChildCount(); ++childIndex) {
            if (match != null) {
                if (match.textureView != null) {
                    if (match.textureView.getTag() != null) {
                        if (((RateSample) parent.getChildAt(childIndex).getTag()) != null) {
                            if (((RateSample) match.textureView.getTag()).count == ((RateSample) parent.getChildAt(childIndex).getTag()).count)
                                return childIndex;
                        }
                    }
                }
            } else {
                // With no clients at all, the child tagged with z 100 is used. That is the z
                // TouchListener gives the front slot.
                if (((RateSample) parent.getChildAt(childIndex).getTag()).z == 100.f) {
                    return childIndex;
                }
            }
        }
        // With no matching child, the drag helper's own order is kept.
        return index;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        // Only registered slot views can be dragged; labels, icons and handles cannot.
        return this.layout.views.contains(child);
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

        super.onViewPositionChanged(changedView, left, top, dx, dy);
        // The index into views selects the companion views in the parallel lists, so every list
        // must be filled in the same order.
        int index = this.layout.views.indexOf(changedView);
        ((GifView) this.layout.controlViews.get(index)).setX((float) left);
        ((GifView) this.layout.controlViews.get(index)).setY((float) top);

        ((BorderView) this.layout.handleViews.get(index)).setX((float) left - PreviewLayout.getHandleOffset(this.layout) / 2.f);
        ((BorderView) this.layout.handleViews.get(index)).setY(top - ((TextView) this.layout.textViews.get(index)).getHeight() - PreviewLayout.getHandleOffset(this.layout) / 2.f);

        ((TextView) this.layout.textViews.get(index)).setX((float) left);
        ((TextView) this.layout.textViews.get(index)).setY((float) top - (float) ((TextView) this.layout.textViews.get(index)).getHeight());

        // The image view is hidden while the view moves and restored in onViewReleased.
        if (((ImageView) this.layout.imageViews.get(index)).getVisibility() == View.VISIBLE) {
            ((ImageView) this.layout.imageViews.get(index)).setVisibility(View.INVISIBLE);
            this.hidden = true;
        }


        // Views of every other client are realigned to their own texture view positions. The
        // dragged slot is skipped because its companions were placed above.
        VideoSlot client;
        for (int i = 0; i < MainActivity.clients.size(); ++i) {
            client = (VideoSlot) MainActivity.clients.get(i);
            if (client.textureView != null) {
                if (client.textureView.getTag() != null) {
                    if (((RateSample) client.textureView.getTag()).count != ((RateSample) ((View) this.layout.views.get(index)).getTag()).count) {
                        int leftm = (int) client.textureView.getX();
                        int rightm = (int) client.textureView.getY();
                        client.previewView.setX((float) leftm);
                        client.previewView.setY((float) rightm);
                        client.label.setX((float) leftm);
                        client.label.setY((float) rightm - client.label.getHeight());
                        client.overlayView.setX((float) leftm - PreviewLayout.getHandleOffset(this.layout) / 2.f);
                        client.overlayView.setY(rightm - client.label.getHeight() - PreviewLayout.getHandleOffset(this.layout) / 2.f);
                    }
                }
            }
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        int index = this.layout.views.indexOf(child);
        // Keeps at least 150 pixels of the view on screen. A 400-pixel-wide view in a 1000-pixel
        // layout gets left clamped to the range -250 to 850.
        int min = 150 - ((View) this.layout.views.get(index)).getWidth();
        int max = this.layout.getWidth() - 150;
        return Math.min(Math.max(left, min), max);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        int index = this.layout.views.indexOf(child);
        // The same 150-pixel rule applies vertically, using the view's height and the layout's
        // height.
        int min = 150 - ((View) this.layout.views.get(index)).getHeight();
        int max = this.layout.getHeight() - 150;
        return Math.min(Math.max(top, min), max);
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        super.onViewCaptured(capturedChild, activePointerId);
        // The listener is told a drag has started. With no listener this is skipped.
        if (this.layout.listener != null) {
            this.layout.listener.onDragChanged(true);
        }
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        if (this.layout.listener != null) {
            this.layout.listener.onDragChanged(false);
            // Companions are placed from the view's final position, and this is done only when a
            // listener is set. The text view sits just above the view, and the handle sits at the
            // same height.
            int index = this.layout.views.indexOf(releasedChild);
            float x = releasedChild.getX();
            float y = releasedChild.getY();
            float hY = y - ((TextView) this.layout.textViews.get(index)).getHeight();
            ((TextView) this.layout.textViews.get(index)).setX(x);
            ((TextView) this.layout.textViews.get(index)).setY(hY);
            ((BorderView) this.layout.handleViews.get(index)).setX(x - PreviewLayout.getHandleOffset(this.layout) / 2.f);
            ((BorderView) this.layout.handleViews.get(index)).setY(hY - PreviewLayout.getHandleOffset(this.layout) / 2.f);

            // The image view is right-aligned with a 10-pixel inset. For x 100, width 400 and an
            // image 48 wide, it lands at 442.
            float dX = x + releasedChild.getWidth() - ((ImageView) this.layout.imageViews.get(index)).getWidth() - 10.f;
            ((ImageView) this.layout.imageViews.get(index)).setX(dX);
            ((ImageView) this.layout.imageViews.get(index)).setY(hY);

            // The image view is restored only if this drag hid it.
            if (this.hidden) {
                ((ImageView) this.layout.imageViews.get(index)).setVisibility(View.VISIBLE);
                this.hidden = false;
            }
        }
    }
}
