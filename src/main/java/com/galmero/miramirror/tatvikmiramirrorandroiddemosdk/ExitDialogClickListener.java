/*
 * On click, dismisses the dialog, then finishes the owner's activity along with the activities
 * beneath it in the task that share its affinity.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;

final class ExitDialogClickListener implements View.OnClickListener {
    private PasswordDialogRunnable owner;
    private android.support.v7.app.AlertDialog dialog;

    ExitDialogClickListener(PasswordDialogRunnable owner, android.support.v7.app.AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.owner.activity.finishAffinity();
    }
}
