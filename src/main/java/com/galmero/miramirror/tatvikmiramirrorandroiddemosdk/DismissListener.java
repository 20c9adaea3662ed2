/*
 * Click handler that closes the dialog it was built with, whatever view was clicked.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {

    private AlertDialog dialog;

    DismissListener(AlertDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
