/*
 * Shown-listener for the options dialog. When the dialog appears, it makes the window background
 * transparent, using the dialog captured at construction instead of the callback argument.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.DialogInterface;

final class DialogShowListener implements android.content.DialogInterface.OnShowListener {
    private PreviewLayout layout;
    private android.support.v7.app.AlertDialog dialog;

    DialogShowListener(PreviewLayout layout, android.support.v7.app.AlertDialog dialog) {
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
