/*
 * Click handler for the eject button in the options dialog. It reads the tag count of the slot
 * view at the stored position, passes it to the layout listener's ejectClient, and then dismisses
 * the dialog.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

final class EjectClickListener implements View.OnClickListener {
    private int position;
    private PreviewLayout layout;
    private android.support.v7.app.AlertDialog dialog;

    EjectClickListener(PreviewLayout layout, int position, android.support.v7.app.AlertDialog dialog) {
        this.layout = layout;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.layout.listener.ejectClient(((RateSample) ((View) this.layout.views.get(this.position)).getTag()).count);
        this.dialog.dismiss();
    }
}
