/*
 * When the dialog is shown, sets its window background to the platform transparent color, so only
 * the dialog's own content is drawn over what lies behind it.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.DialogInterface;

final class TransparentDialogListener2 implements DialogInterface.OnShowListener {
    private PasswordDialogRunnable owner;
    private android.support.v7.app.AlertDialog dialog;

    TransparentDialogListener2(PasswordDialogRunnable owner, android.support.v7.app.AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
