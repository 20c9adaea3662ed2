package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
    private PreviewLayout activity;

    private LongPressListener(PreviewLayout previewLayout) {
        this.activity = previewLayout;
    }

    /**
     * The byte argument is never read. It only selects this constructor.
     */
    LongPressListener(PreviewLayout previewLayout, byte b) {
        this(previewLayout);
    }

    /**
     * A long press acts on whichever view index is active at that moment.
     */
    public final void onLongPress(MotionEvent motionEvent) {
        PreviewLayout.showOptionsDialog(this.activity, this.activity.activeIndex);
    }
}
