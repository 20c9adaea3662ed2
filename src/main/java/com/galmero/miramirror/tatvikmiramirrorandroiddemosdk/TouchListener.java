/*
 * Touch listener attached to each slot view to bring the touched slot to the front. The first
 * touch only records its time. Later touches with a new event time make the touched view's tag
 * count the layout's active index. Every client with a tagged texture view is then retagged: the
 * active slot's views get z 100, its visible preview gets 120, and all other slots get 0. The
 * views are raised with setZ on API 21 and above, or with bringToFront below it. The tag z values
 * are what DragCallback reads to find the front slot.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.os.Build;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    private PreviewLayout layout;

    TouchListener(PreviewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The very first touch seen by the layout only records its time and does nothing else.
        if (this.layout.lastTouchTime == 0) {
            this.layout.lastTouchTime = event.getEventTime();
            return false;
        }
        // Events sharing one event time are treated as one touch, so the active index changes only
        // once per touch.
        if (this.layout.lastTouchTime != event.getEventTime()) {
            int index = ((RateSample) view.getTag()).count;
            this.layout.activeIndex = index;
            this.layout.lastTouchTime = event.getEventTime();
        }
        // The tag count is used directly as the index into views, which holds because
        // registerChild inserts each slot view at its own count.
        TextureView active = (TextureView) this.layout.views.get(this.layout.activeIndex);
        VideoSlot client;
        RateSample tag;
        for (int i = 0; i < MainActivity.clients.size(); ++i) {
            client = (VideoSlot) MainActivity.clients.get(i);
            if (client.textureView != null && client.textureView.getTag() != null) {
                if (((RateSample) client.textureView.getTag()).count == ((RateSample) active.getTag()).count) {
                    // bring the touched slot to the front
                    tag = new RateSample();
                    // Each tag is replaced with a new object that keeps its count, so the stored z
                    // changes without editing a shared tag.
                    tag.count = ((RateSample) active.getTag()).count;
                    tag.z = 100.f;
                    active.setTag(tag);
                    tag = new RateSample();
                    tag.z = 100.f;
                    tag.count = ((RateSample) client.label.getTag()).count;
                    client.label.setTag(tag);
                    tag = new RateSample();
                    tag.z = 100.f;
                    tag.count = ((RateSample) client.overlayView.getTag()).count;
                    client.overlayView.setTag(tag);
                    tag = new RateSample();
                    tag.z = 100.f;
                    tag.count = ((RateSample) client.playIcon.getTag()).count;
                    client.playIcon.setTag(tag);
                    // setZ exists from API 21. Older versions fall back to reordering the
                    // children.
                    if (Build.VERSION.SDK_INT >= 21) {
                        active.setZ(100.f);
                        client.label.setZ(100.f);
                        client.overlayView.setZ(100.f);
                        client.playIcon.setZ(100.f);
                    } else {
                        active.bringToFront();
                        client.label.bringToFront();
                        client.overlayView.bringToFront();
                        client.playIcon.bringToFront();
                    }
                    // A visible preview is raised to 120, above the slot's other views at 100.
                    if (client.previewView.getVisibility() == View.VISIBLE) {
                        tag = new RateSample();
                        tag.count = ((RateSample) client.previewView.getTag()).count;
                        tag.z = 120.f;
                        client.previewView.setTag(tag);
                        if (Build.VERSION.SDK_INT >= 21) {
                            client.previewView.setZ(120.f);
                        } else {
                            client.previewView.bringToFront();
                        }
                    }
                } else {
                    // push every other slot back
                    tag = new RateSample();
                    // Every other client's five views are retagged with z 0 while keeping their
                    // counts.
                    tag.count = ((RateSample) client.previewView.getTag()).count;
                    tag.z = 0.f;
                    client.previewView.setTag(tag);
                    tag = new RateSample();
                    tag.count = ((RateSample) client.textureView.getTag()).count;
                    tag.z = 0.f;
                    client.textureView.setTag(tag);
                    tag = new RateSample();
                    tag.count = ((RateSample) client.label.getTag()).count;
                    tag.z = 0.f;
                    client.label.setTag(tag);
                    tag = new RateSample();
                    tag.count = ((RateSample) client.overlayView.getTag()).count;
                    tag.z = 0.f;
                    client.overlayView.setTag(tag);
                    tag = new RateSample();
                    tag.count = ((RateSample) client.playIcon.getTag()).count;
                    tag.z = 0.f;
                    client.playIcon.setTag(tag);
                    if (Build.VERSION.SDK_INT >= 21) {
                        client.previewView.setZ(0.f);
                        client.textureView.setZ(0.f);
                        client.label.setZ(0.f);
                        client.overlayView.setZ(0.f);
                        client.playIcon.setZ(0.f);
                    } else {
                        client.previewView.invalidate();
                        client.textureView.invalidate();
                        client.label.invalidate();
                        client.overlayView.invalidate();
                        client.playIcon.invalidate();
                    }
                }
            }
        }
        // Returns false, so the event is not consumed here.
        return false;
    }
}
