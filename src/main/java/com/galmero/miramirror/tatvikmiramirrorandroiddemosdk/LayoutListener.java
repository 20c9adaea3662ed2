/*
 * Global layout listener that PreviewLayout attaches to each slot view; its callback takes no
 * action on layout passes.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private PreviewLayout layout;
    private int layoutPass;

    LayoutListener(PreviewLayout layout) {
        this.layout = layout;
        this.layoutPass = 0;
    }

    @Override
    public final void onGlobalLayout() {
    }
}
