package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class DialogShowListener2
        implements DialogInterface.OnShowListener
{
    private AlertDialog dialog;
    private MainActivity activity;
    DialogShowListener2(MainActivity paramMainActivity, AlertDialog paramu)
    {
        this.activity = paramMainActivity;
        this.dialog = paramu;
    }

    /**
     * Runs on every show and sets the window background of the dialog passed at construction, not
     * the one in the argument.
     */
    public final void onShow(DialogInterface paramDialogInterface)
    {
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
