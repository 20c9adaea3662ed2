/*
 * Click handler that dismisses the AlertDialog it was constructed with. The clicked view is not
 * examined, so the same listener works for any view that should close that dialog.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class DismissClickListener
        implements View.OnClickListener
{
    private MainActivity activity;
    private AlertDialog dialog;
    DismissClickListener(MainActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        this.dialog.dismiss();
    }
}
