package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.app.u;
import android.view.View;

final class DismissListener implements View.OnClickListener {

    private u dialog;

    DismissListener(u dialog) {

        this.dialog = dialog;
    }

    /**
     * Does nothing but dismiss the given dialog.
     */
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
