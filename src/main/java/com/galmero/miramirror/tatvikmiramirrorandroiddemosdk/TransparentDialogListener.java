/*
 * Show listener that makes the dialog window's background transparent as soon as the dialog
 * appears.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class TransparentDialogListener implements DialogInterface.OnShowListener {

    private AlertDialog dialog;

    TransparentDialogListener(AlertDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Only the window's background drawable changes; the dialog's own content views keep
        // theirs.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
