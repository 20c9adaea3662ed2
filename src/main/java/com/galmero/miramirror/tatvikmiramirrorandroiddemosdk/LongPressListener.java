/*
 * On a long press, opens PreviewLayout's options dialog for the preview at activeIndex.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
    private PreviewLayout activity;

    LongPressListener(PreviewLayout previewLayout) {
        this.activity = previewLayout;
    }

    public final void onLongPress(MotionEvent motionEvent) {
        PreviewLayout.showOptionsDialog(this.activity, this.activity.activeIndex);
    }
}
